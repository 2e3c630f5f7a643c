// Stand-in for Minecraft's VegetationBlock: a plant that stands on soil and pops off once its soil goes.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.util.TriState;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public abstract class VegetationBlock extends Block {
    protected VegetationBlock(BlockBehaviour.Properties properties) { super(properties); }

    // Soil is what says it sustains the plant (NeoForge), else dirt or farmland.
    protected boolean mayPlaceOn(BlockState state, LevelReader level, BlockPos pos) { return state.is(BlockTags.DIRT) || state.is(Blocks.FARMLAND); }

    @Override protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockState soil = level.getBlockState(pos.below());
        TriState sustains = soil.canSustainPlant(level, pos.below(), Direction.UP, state);
        return sustains.isDefault() ? mayPlaceOn(soil, level, pos.below()) : sustains.isTrue();
    }

    @Override protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction direction,
                                            BlockPos neighborPos, BlockState neighbor, RandomSource random) {
        return !state.canSurvive(level, pos) ? Blocks.AIR.defaultBlockState() : super.updateShape(state, level, ticks, pos, direction, neighborPos, neighbor, random);
    }
}
