/*
 * A glass-like block whose light dampening is fixed per instance. It hides faces that touch the
 * same block and reports an empty visual shape. Seaglass builds it with a dampening of 5.
 */
package com.hp.thermalshockreforged.content.glass.variants;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndLightGetter;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

class VariantGlassBlock extends Block {
    /**
     * The amount light drops when passing through, returned unchanged by getLightDampening.
     */
    private final int blockedLight;

    VariantGlassBlock(BlockBehaviour.Properties properties, int blockedLight) {
        super(properties);
        this.blockedLight = blockedLight;
    }

    @Override
    public boolean shouldDisplayFluidOverlay(BlockState state, BlockAndLightGetter level, BlockPos pos, FluidState fluid) {
        // Always shows the fluid overlay texture, whatever the state or fluid.
        return true;
    }

    @Override
    protected boolean skipRendering(BlockState state, BlockState adjacentState, Direction side) {
        // Faces against another block of this same block are skipped, so a wall of it renders
        // without inner faces. Other neighbours fall back to the default check.
        return adjacentState.is(this) || super.skipRendering(state, adjacentState, side);
    }

    protected int getLightDampening(BlockState state) {
        return blockedLight;
    }

    @Override
    protected VoxelShape getVisualShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // An empty visual shape, which is kept separate from the collision shape.
        return Shapes.empty();
    }
}
