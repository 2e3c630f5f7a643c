// Stand-in for Minecraft's FlowingFluid: a fluid with source and flowing forms (no spreading simulated).
package net.minecraft.world.level.material;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * No tick override here, so Fluid.tick stays empty for water and lava; Minecraft's FlowingFluid
 * spreads and drains from its tick using the slope distance and drop-off declared below.
 */
public abstract class FlowingFluid extends Fluid {
    public static final BooleanProperty FALLING = BlockStateProperties.FALLING;
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL_FLOWING;

    @Override protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) { builder.add(FALLING); }

    public abstract Fluid getFlowing();
    public abstract Fluid getSource();
    protected abstract boolean canConvertToSource(ServerLevel level);
    protected abstract int getSlopeFindDistance(LevelReader level);
    protected abstract int getDropOff(LevelReader level);

    public FluidState getSource(boolean falling) { return getSource().defaultFluidState().trySetValue(FALLING, falling); }
    public FluidState getFlowing(int amount, boolean falling) {
        return getFlowing().defaultFluidState().trySetValue(LEVEL, amount).trySetValue(FALLING, falling);
    }
    @Override public boolean isSame(Fluid other) { return other == getSource() || other == getFlowing(); }

    // Fluid level (1..8) of a fluid state as the legacy block's level property counts it (0 = source).
    protected static int getLegacyLevel(FluidState state) { return state.isSource() ? 0 : 8 - Math.min(state.getAmount(), 8) + (state.getValue(FALLING) ? 8 : 0); }
}
