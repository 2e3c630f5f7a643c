/*
 * Builds garden flower blocks on FlowerBlock. Flowers pass a stew effect through the
 * package-private constructor, while the shrubs go through the private one and gain no stew
 * effect. StickClone changes only what pick-block yields. Waterlogged adds a WATERLOGGED state
 * that is set at placement, read back as a water source, and kept flowing on shape updates.
 */
package com.hp.thermalshockreforged.content.plants;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FlowerBlock;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * A garden flower. In suspicious stew it gives its effect for 5 seconds (100 ticks), like the
 * terrain flowers.
 */
class GardenFlowerBlock extends FlowerBlock {

    /**
     * Package-private so DandelionBlock, in the same package, can pass its own effect
     * (regeneration).
     */
    GardenFlowerBlock(Holder<MobEffect> effect, BlockBehaviour.Properties properties) {
        super(effect, 5.0F, properties);
    }

    /**
     * For the shrubs, which lend stew no effect.
     */
    private GardenFlowerBlock(BlockBehaviour.Properties properties) {
        // Being private, only the nested StickClone and Waterlogged classes can reach it, through
        // their super(properties) calls.
        super(properties);
    }

    /**
     * A dry shrub: pick-block on it gives a stick rather than the shrub.
     */
    static final class StickClone extends GardenFlowerBlock {

        StickClone(BlockBehaviour.Properties properties) {
            super(properties);
        }

        @Override
        public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData, Player player) {
            // A fresh stick is returned whatever includeData or the player.
            return new ItemStack(Items.STICK);
        }
    }

    /**
     * A shrub that can grow under water and keeps the water source it was placed in.
     */
    static final class Waterlogged extends GardenFlowerBlock implements SimpleWaterloggedBlock {

        static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

        Waterlogged(BlockBehaviour.Properties properties) {
            super(properties);
            // The Block constructor has already built the state definition through
            // createBlockStateDefinition, so WATERLOGGED exists here and the default can start
            // dry.
            registerDefaultState(defaultBlockState().setValue(WATERLOGGED, false));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(WATERLOGGED);
        }

        @Override
        public BlockState getStateForPlacement(BlockPlaceContext context) {
            // Only a source counts: flowing water reports Fluids.FLOWING_WATER as its type, which
            // differs from Fluids.WATER, so placing into it leaves the shrub dry.
            return defaultBlockState().setValue(WATERLOGGED, context.getLevel().getFluidState(context.getClickedPos()).getType() == Fluids.WATER);
        }

        @Override
        protected FluidState getFluidState(BlockState state) {
            // A non-falling source lets the held water look and act like a full block of water.
            return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
        }

        @Override
        protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction direction, BlockPos neighborPos, BlockState neighbor, RandomSource random) {
            // The scheduled water tick lets the held source flow into a neighbour that opens up,
            // after water's tick delay for this level.
            if (state.getValue(WATERLOGGED)) ticks.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
            return super.updateShape(state, level, ticks, pos, direction, neighborPos, neighbor, random);
        }
    }
}
