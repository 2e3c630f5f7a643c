/*
 * Registers two standalone blocks and their block items in the mod's namespace. Block holders are
 * created first, block items are then queued against those holders, and nothing reaches the game
 * until register attaches both queues to the mod event bus. Muck is a mud-sounding ground block
 * that slows walking and jumping, blocks light and adds one tooltip line. Cobalt is a
 * pickaxe-class block whose light output follows a three-valued blockstate.
 */
package com.hp.thermalshockreforged.content.dependencies;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.content.BlockTooltips;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers the pure muck and cobalt blocks with their block items.
 */
public final class DependencyBlocks {
    /**
     * Entries queued here and in ITEMS stay pending until register(IEventBus) hands both registers
     * to the event bus.
     */
    private static final DeferredRegister.Blocks BLOCKS = ModRegistration.blocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");

    /**
     * Only the constructor reference is stored now; the DeferredBlock holder resolves to a block
     * once the registry event has run.
     */
    public static final DeferredBlock<Block> PURE_MUCK = BLOCKS.register("pure_muck", Muck::new);
    public static final DeferredBlock<Block> COBALT_BLOCK = BLOCKS.register("cobalt_block", Cobalt::new);

    static {
        // This block must come after the field declarations above, since a static initializer may
        // not use a static field by its simple name before that field is declared.
        ITEMS.registerSimpleBlockItem(PURE_MUCK);
        ITEMS.registerSimpleBlockItem(COBALT_BLOCK);
    }

    private DependencyBlocks() {
    }

    /**
     * Blocks are attached before items, the same order in which their entries were queued.
     */
    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
        ITEMS.register(eventBus);
    }

    /**
     * The speed factor of 0.6 and jump factor of 0.7 reduce the movement and jump of entities
     * standing on it, and the block shows one extra tooltip line.
     */
    private static final class Muck extends Block implements BlockTooltips.Provider {
        private Muck() {
            super(ModRegistration.block()
                    .mapColor(MapColor.COLOR_GRAY)
                    .sound(SoundType.MUD)
                    .strength(0.8f, 4.0f)
                    .speedFactor(0.6f)
                    .jumpFactor(0.7f));
        }

        protected int getLightDampening(BlockState state) {
            // A dampening of 15 stops all light passing through, so light behind the block drops
            // to zero.
            return 15;
        }

        @Override
        public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
                Consumer<Component> tooltip, TooltipFlag flag) {
            // Only a translation key is passed; the text shown comes from the language file.
            tooltip.accept(Component.translatable("block.thermal_shock_reforged.pure_muck.description_0"));
        }
    }

    private static final class Cobalt extends Block {
        /**
         * Only 0, 1 and 2 are valid values, and each value selects a light level below.
         */
        private static final IntegerProperty BLOCKSTATE = IntegerProperty.create("blockstate", 0, 2);

        private Cobalt() {
            super(ModRegistration.block()
                    .mapColor(MapColor.COLOR_BLUE)
                    .instrument(NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.ANCIENT_DEBRIS)
                    .strength(1.0f, 8.001806f)
                    .requiresCorrectToolForDrops()
                    .lightLevel(state -> switch (state.getValue(BLOCKSTATE)) {
                        case 1 -> 5;
                        case 2 -> 15;
                        default -> 0;
                    }));
            // New blocks start at 0 and give no light; nothing in this class sets a different
            // value.
            registerDefaultState(stateDefinition.any().setValue(BLOCKSTATE, 0));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            // Without this line the property would not exist on the block's states, and
            // getValue(BLOCKSTATE) in the light function would throw.
            builder.add(BLOCKSTATE);
        }

        protected int getLightDampening(BlockState state) {
            return 15;
        }
    }
}
