/*
 * Registers the special plant blocks and their block items: two effect-giving weeds, vermillion
 * roots and two dandelion variants. The deferred registers become active only when register
 * attaches them to the mod event bus. A glowing variant of the shared properties is used for the
 * weeds.
 */
package com.hp.thermalshockreforged.content.plants;

import com.hp.thermalshockreforged.ModRegistration;

import java.util.List;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SpecialPlantContent {

    private static final DeferredRegister.Blocks BLOCKS = ModRegistration.blocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");

    /**
     * Both weeds give their effect through BuffWeedBlock and glow at light level 9.
     */
    public static final DeferredBlock<Block> BOUNCEWEED = BLOCKS.register("bounceweed", () -> new BuffWeedBlock(MobEffects.JUMP_BOOST, glowing()));
    public static final DeferredBlock<Block> FLOATWEED = BLOCKS.register("floatweed", () -> new BuffWeedBlock(MobEffects.SLOW_FALLING, glowing()));
    /**
     * Built through its own no-argument constructor, so properties() is not applied here.
     */
    public static final DeferredBlock<Block> VERMILLION_ROOTS = BLOCKS.register("vermillion_roots", VermillionRootsBlock::new);
    /**
     * The two dandelions differ only in the boolean passed to DandelionBlock.
     */
    public static final DeferredBlock<Block> LOQUE_DANDELION = BLOCKS.register("loque_dandelion", () -> new DandelionBlock(false, properties()));
    public static final DeferredBlock<Block> WINDBLOWN_LOQUE_DANDELION = BLOCKS.register("windblown_loque_dandelion", () -> new DandelionBlock(true, properties()));

    static {
        // This must follow the field initializers so the holders are set; each block gets an item
        // with the same id.
        for (DeferredBlock<Block> block : List.of(BOUNCEWEED, FLOATWEED, VERMILLION_ROOTS, LOQUE_DANDELION, WINDBLOWN_LOQUE_DANDELION)) {
            ITEMS.registerSimpleBlockItem(block);
        }
    }

    /**
     * Private, since the class only holds static registrations and is never instantiated.
     */
    private SpecialPlantContent() {
    }

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
    }

    private static BlockBehaviour.Properties properties() {
        return ModRegistration.block().mapColor(MapColor.PLANT).sound(SoundType.GRASS).instabreak().noCollision().offsetType(BlockBehaviour.OffsetType.XZ).pushReaction(PushReaction.DESTROY);
    }

    private static BlockBehaviour.Properties glowing() {
        // Starts from properties() and adds a constant light level 9 plus full-bright rendering.
        return properties().lightLevel(state -> 9).emissiveRendering((state, level, pos) -> true);
    }
}
