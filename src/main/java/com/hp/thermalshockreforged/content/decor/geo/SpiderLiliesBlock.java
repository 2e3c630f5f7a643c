/*
 * Keeps the lilies only on top of a non-air block. Placement is checked through canSurvive, and
 * when the block below changes and no longer qualifies, the lilies turn straight into air.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A low patch of spider lilies. It needs a block under it and pops off when that block goes.
 */
public final class SpiderLiliesBlock extends GeoDecorBlock {
    SpiderLiliesBlock() { super(GeoDecorKind.SPIDER_LILIES); }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // Any non-air block counts, including ones without a full top face.
        return !level.getBlockState(pos.below()).isAir();
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
            Direction direction, BlockPos neighborPos, BlockState neighbor, RandomSource random) {
        // Only an update from below is checked. Changes on the other sides keep the state.
        return direction == Direction.DOWN && !canSurvive(state, level, pos)
                ? Blocks.AIR.defaultBlockState()
                : super.updateShape(state, level, ticks, pos, direction, neighborPos, neighbor, random);
    }
}
