package com.hp.thermalshockreforged.content.decor.geo;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Monitor that projects one of five holograms above itself. VARIANT n shows HOLOGRAM_PARTICLES n
 * (holo_(n+1)), and each random tick switches to another one.
 */
public final class HologramMonitorBlock extends GeoDecorBlock {
    public static final IntegerProperty VARIANT = IntegerProperty.create("blockstate", 0, 4);

    public HologramMonitorBlock() {
        super(GeoDecorKind.HOLOGRAM_MONITOR);
        registerDefaultState(defaultBlockState().setValue(VARIANT, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(VARIANT);
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Adding 1 to 4 and wrapping never lands on the current variant.
        int next = (state.getValue(VARIANT) + 1 + random.nextInt(4)) % 5;
        level.setBlock(pos, state.setValue(VARIANT, next), Block.UPDATE_ALL);
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        super.animateTick(state, level, pos, random);
        // The hologram hangs still half a block above the monitor's top.
        if (random.nextInt(4) == 0) {
            level.addParticle(GeoDecorContent.HOLOGRAM_PARTICLES.get(state.getValue(VARIANT)).get(),
                    pos.getX() + 0.5D, pos.getY() + 1.5D, pos.getZ() + 0.5D, 0.0D, 0.0D, 0.0D);
        }
    }
}
