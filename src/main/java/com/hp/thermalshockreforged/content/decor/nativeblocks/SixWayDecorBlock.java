/*
 * A decor block with a six-valued FACING property, set from the clicked face on placement and kept
 * consistent under structure rotation and mirroring. The default state faces UP.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * Full decor block that can face any of the six directions: the face it was placed against.
 */
final class SixWayDecorBlock extends NativeDecorBlock {
    /**
     * Uses the vanilla six-direction property, which includes UP and DOWN as well as the
     * horizontal directions.
     */
    static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;

    SixWayDecorBlock(BlockBehaviour.Properties properties, Traits traits) {
        super(properties, traits, null);
        // UP is the value whenever the state is made without a placement context.
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.UP));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The face that was clicked, not the player's look direction. Clicking the top of a block
        // gives UP, and clicking its east side gives EAST.
        return defaultBlockState().setValue(FACING, context.getClickedFace());
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // Vanilla rotation changes only horizontal directions, so UP and DOWN stay as they are.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // A mirror becomes a rotation for the current facing. For example, FRONT_BACK on EAST
        // gives a 180 degree turn, making it WEST, while UP is unchanged.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }
}
