/*
 * Leaves block whose map colour, light dampening and strength are set per instance, with
 * falling-leaf particles turned off. The dull flag picks between two strength pairs, and each
 * instance carries a unit codec of itself. Dull is a fixed green, harder variant that adds a
 * two-value state property.
 */
package com.hp.thermalshockreforged.content.terrain;

import com.hp.thermalshockreforged.ModRegistration;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.MapColor;

public class UnderbrushLeaves extends LeavesBlock {
    /**
     * Returned as light dampening, for example 8 for loque leaves and 12 for dark loque leaves.
     */
    private final int opacity;
    /**
     * Held per instance because the registered leaves blocks are built with different constructor
     * values.
     */
    private final MapCodec<UnderbrushLeaves> codec;

    public UnderbrushLeaves(
            final MapColor color,
            final int opacity,
            final boolean dull
    ) {
        // The first argument is the falling-leaf particle chance, set to zero. Dull gives hardness
        // 0.15 and blast resistance 1.0, otherwise 0.1 and 0.0. noOcclusion keeps neighbouring
        // faces rendered through the leaves.
        super(
                0.0f,
                ModRegistration.block()
                        .mapColor(color)
                        .ignitedByLava()
                        .sound(SoundType.GRASS)
                        .strength(
                                dull
                                        ? 0.15f
                                        : 0.1f,
                                dull
                                        ? 1.0f
                                        : 0.0f
                        )
                        .noOcclusion()
        );
        this.opacity = opacity;
        // The unit codec decodes to this exact instance, so no fields are serialised.
        codec = MapCodec.unit(this);
    }

    @Override
    public MapCodec<? extends LeavesBlock> codec() {
        return codec;
    }

    /**
     * The empty body means these leaves never spawn falling-leaf particles.
     */
    @Override
    protected void spawnFallingLeavesParticle(
            final Level level,
            final BlockPos pos,
            final RandomSource random
    ) {
    }

    @Override
    protected int getLightDampening(final BlockState state) {
        return opacity;
    }

    public static final class Dull extends UnderbrushLeaves {
        /**
         * Defaults to 0. It is static, so it exists before the parent constructor calls
         * createBlockStateDefinition.
         */
        public static final IntegerProperty BLOCKSTATE = IntegerProperty.create("blockstate", 0, 1);

        public Dull() {
            super(
                    MapColor.TERRACOTTA_GREEN,
                    6,
                    true
            );
            registerDefaultState(defaultBlockState().setValue(BLOCKSTATE, 0));
        }

        @Override
        protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) {
            // Keeps the properties LeavesBlock defines before adding this one.
            super.createBlockStateDefinition(builder);
            builder.add(BLOCKSTATE);
        }
    }
}
