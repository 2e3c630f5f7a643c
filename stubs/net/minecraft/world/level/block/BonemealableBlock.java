// Stand-in for Minecraft's BonemealableBlock: a block that bone meal makes grow.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public interface BonemealableBlock {
    // Whether bone meal takes here at all (it is used up only then).
    boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state);

    // Whether this use makes the block grow.
    boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state);

    void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state);
}
