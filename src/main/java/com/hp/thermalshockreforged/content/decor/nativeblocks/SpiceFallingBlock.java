/*
 * Defines a gravity-affected block that falls like sand, blocks light fully and gives its falling
 * particles a fixed colour.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

final class SpiceFallingBlock extends FallingBlock {
    /**
     * The codec rebuilds the block from its properties through the same constructor.
     */
    private static final MapCodec<SpiceFallingBlock> CODEC = FallingBlock.simpleCodec(SpiceFallingBlock::new);

    SpiceFallingBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends FallingBlock> codec() {
        return CODEC;
    }

    protected int getLightDampening(BlockState state) {
        // A value of 15 absorbs all light passing through, unlike vanilla falling blocks.
        return 15;
    }

    @Override
    public int getDustColor(BlockState state, BlockGetter level, BlockPos pos) {
        // Returns the same colour for every state and position.
        return -16777216;
    }
}
