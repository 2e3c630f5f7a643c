/*
 * Registers the ghostglass and liteprism blocks and one block item for each, using two deferred
 * registers under the mod's namespace. Static initialisation only queues the entries;
 * register(bus) must be called so the registers join the mod event bus and the entries are
 * actually created. ClearGlassBlock supplies the glass look: no light loss, no faces drawn between
 * neighbours of its own kind, and fluid overlays shown beside it.
 */
package com.hp.thermalshockreforged.content.glass;

import com.hp.thermalshockreforged.ModRegistration;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndLightGetter;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers the plain ghostglass and liteprism blocks, the unfaced glass that the faced variants
 * in glass.variants set into stone, and their items.
 */
public final class GlassContent {
    /**
     * Both registers use the same namespace, so each item id matches its block id.
     */
    private static final DeferredRegister.Blocks BLOCKS = ModRegistration.blocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");

    /**
     * The supplier runs only when the registry fires, so properties and block are built then and
     * not at class load.
     */
    public static final DeferredBlock<Block> GHOSTGLASS = BLOCKS.register("ghostglass",
            () -> new ClearGlassBlock(properties(MapColor.COLOR_LIGHT_BLUE)));
    public static final DeferredBlock<Block> LITEPRISM = BLOCKS.register("liteprism",
            () -> new ClearGlassBlock(properties(MapColor.COLOR_PINK)));

    static {
        // Runs after the field initialisers above, so both holders already exist; each gets a
        // plain block item under the block's name.
        for (DeferredBlock<Block> block : List.of(GHOSTGLASS, LITEPRISM)) {
            ITEMS.registerSimpleBlockItem(block);
        }
    }

    private GlassContent() {
    }

    /**
     * Attaches both registers to the given bus; until this is called, none of the blocks or items
     * are registered.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
    }

    /**
     * The faced variants' settings: glass sound, hardness 0.5, no blast resistance, always drawn
     * emissive, and no redstone through it.
     */
    private static BlockBehaviour.Properties properties(MapColor color) {
        // noOcclusion keeps faces behind the glass drawn. With requiresCorrectToolForDrops,
        // breaking it drops items only with the right tool. HAT sets the note block sound when the
        // glass sits under one.
        return ModRegistration.block().mapColor(color).sound(SoundType.GLASS).strength(0.5F, 0.0F).noOcclusion()
                .instrument(NoteBlockInstrument.HAT).requiresCorrectToolForDrops()
                .emissiveRendering((s, g, p) -> true).isRedstoneConductor((s, g, p) -> false);
    }

    /**
     * Glass that lets all light through, hides the faces it shares with its own kind and shows the
     * fluid overlay of fluids beside it.
     */
    private static final class ClearGlassBlock extends Block {
        private ClearGlassBlock(BlockBehaviour.Properties properties) {
            super(properties);
        }

        @Override
        public boolean shouldDisplayFluidOverlay(BlockState state, BlockAndLightGetter level, BlockPos pos, FluidState fluid) {
            // Fluid next to this glass shows its overlay against the pane instead of being hidden
            // behind it.
            return true;
        }

        @Override
        protected boolean skipRendering(BlockState state, BlockState adjacentState, Direction side) {
            // Hides a face only when the block on that side is this same block, so a wall of one
            // glass shows no inner faces. Any other neighbour falls back to the default culling.
            return adjacentState.is(this) || super.skipRendering(state, adjacentState, side);
        }

        @Override
        protected int getLightDampening(BlockState state) {
            // Light crosses the block without losing any level.
            return 0;
        }

        @Override
        protected VoxelShape getVisualShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            // The visual shape is empty, as for vanilla glass, while the outline and collision
            // stay a full cube because they are not overridden.
            return Shapes.empty();
        }
    }
}
