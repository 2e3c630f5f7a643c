/*
 * A hanging plant block with no collision that breaks at once and is destroyed when pushed. It
 * stays only while the block directly above it is not air: canSurvive holds that rule, and
 * updateShape applies it when the block above changes by turning the roots into air.
 */
package com.hp.thermalshockreforged.content.plants;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/**
 * Roots hanging from the underside of a block. They drop off when that block goes.
 */
final class VermillionRootsBlock extends Block {

    VermillionRootsBlock() {
        super(ModRegistration.block().mapColor(MapColor.COLOR_RED).sound(SoundType.GRASS).instabreak().noCollision().offsetType(BlockBehaviour.OffsetType.XZ).pushReaction(PushReaction.DESTROY));
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // Any non-air block above counts as support, whatever its shape, and the roots' own state
        // plays no part.
        return !level.getBlockState(pos.above()).isAir();
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction direction, BlockPos neighborPos, BlockState neighbor, RandomSource random) {
        // Only an update coming from above can remove the roots, and updates from every other side
        // fall through to the default behaviour.
        return direction == Direction.UP && !canSurvive(state, level, pos) ? Blocks.AIR.defaultBlockState() : super.updateShape(state, level, ticks, pos, direction, neighborPos, neighbor, random);
    }
}
