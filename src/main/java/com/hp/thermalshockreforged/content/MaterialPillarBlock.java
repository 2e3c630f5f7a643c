/*
 * A rotated pillar that fully blocks light on every axis and takes its flammability from the
 * constructor.
 */
package com.hp.thermalshockreforged.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class MaterialPillarBlock extends RotatedPillarBlock {
    private final int flammability;

    public MaterialPillarBlock(BlockBehaviour.Properties properties, int flammability) {
        super(properties);
        this.flammability = flammability;
    }

    @Override
    protected int getLightDampening(BlockState state) {
        // 15 is the maximum dampening, so no light crosses the block in any orientation.
        return 15;
    }

    @Override
    public int getFlammability(BlockState state, BlockGetter world, BlockPos pos, Direction direction) {
        // A negative value keeps the parent's flammability. Zero or more overrides it on every
        // face.
        return flammability < 0 ? super.getFlammability(state, world, pos, direction) : flammability;
    }
}
