/*
 * A glass-like block with full collision that blocks no light, hides faces shared with other
 * windows and reports no visual shape. It resists explosions far more than vanilla glass and drops
 * only with the correct tool.
 */
package com.hp.thermalshockreforged.content.displayutility;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Blast-proof glass for viewing windows. Light passes unchanged and faces between two windows are
 * hidden, so a wall of them reads as one pane.
 */
final class ReinforcedWindowBlock extends Block {
    ReinforcedWindowBlock() {
        // A blast resistance of 1200 on a hardness of 5. noOcclusion stops it from hiding the
        // faces of neighbouring blocks.
        super(ModRegistration.block()
                .mapColor(MapColor.COLOR_LIGHT_GRAY)
                .instrument(NoteBlockInstrument.HAT)
                .sound(SoundType.GLASS)
                .strength(5.0f, 1200.0f)
                .requiresCorrectToolForDrops()
                .noOcclusion()
                .isRedstoneConductor((state, level, pos) -> false));
    }

    @Override
    protected int getLightDampening(BlockState state) {
        // With no dampening, skylight straight down through a column of windows stays at full
        // level.
        return 0;
    }

    @Override
    protected boolean skipRendering(BlockState state, BlockState adjacent, Direction side) {
        // A face next to another window is skipped. Otherwise the parent's rule decides.
        return adjacent.is(this) || super.skipRendering(state, adjacent, side);
    }

    @Override
    protected VoxelShape getVisualShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // No visual shape, as vanilla glass also reports. Collision still uses the default full
        // block.
        return Shapes.empty();
    }
}
