// Stand-in for Minecraft's FallingBlock: a block that drops down onto the first solid block below it.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public abstract class FallingBlock extends Block {
    public FallingBlock(BlockBehaviour.Properties properties) { super(properties); }

    protected abstract MapCodec<? extends FallingBlock> codec();

    /**
     * Unlike vanilla's simpleCodec, this unit codec stores nothing and decodes to a new block
     * built from default properties.
     */
    public static <B extends Block> MapCodec<B> simpleCodec(java.util.function.Function<BlockBehaviour.Properties, B> factory) {
        return MapCodec.unit(() -> factory.apply(BlockBehaviour.Properties.of()));
    }

    @Override protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        level.scheduleTick(pos, this, getDelayAfterPlace());
    }

    @Override protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction direction,
                                               BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        ticks.scheduleTick(pos, this, getDelayAfterPlace());
        return state;
    }

    // No falling entity: the block moves straight to where it would land.
    @Override protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        BlockPos to = pos;
        while (to.getY() > level.getMinY() && isFree(level.getBlockState(to.below()))) to = to.below();
        if (to.equals(pos)) return;
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), UPDATE_ALL);
        level.setBlock(to, state, UPDATE_ALL);
    }

    public static boolean isFree(BlockState state) { return state.isAir() || state.liquid() || state.canBeReplaced(); }
    protected int getDelayAfterPlace() { return 2; }
    public int getDustColor(BlockState state, BlockGetter level, BlockPos pos) { return -16777216; }
}
