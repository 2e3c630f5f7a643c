/*
 * Implements sugar-cane-like stems that stack on themselves up to a height limit: 9 for the plain
 * stem and 12 for a waterlogged, glowing variant. Survival first asks the block below for a
 * sustain-plant answer. Otherwise it accepts the same stem, dirt-tagged blocks, farmland or
 * whatever sugar cane accepts. Each random tick on the top block raises AGE; at 15 it grows a new
 * block above and resets the current one to 0. The waterlogged subclass adds a WATERLOGGED
 * property so it can also grow up through water.
 */
package com.hp.thermalshockreforged.content.growth;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.util.TriState;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.SugarCaneBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.common.CommonHooks;

/** Growable plant that stacks vertically over compatible ground. */
public class TallStemBlock extends SugarCaneBlock {
    /**
     * Compared against the count of matching blocks from the ticking block downward, itself
     * included.
     */
    private final int maximumHeight;

    public TallStemBlock() {
        this(ModRegistration.block().mapColor(MapColor.PLANT).randomTicks().sound(SoundType.BAMBOO)
                .instabreak().speedFactor(0.8f).jumpFactor(0.8f).noCollision()
                .offsetType(BlockBehaviour.OffsetType.NONE).pushReaction(PushReaction.DESTROY), 9);
    }

    protected TallStemBlock(final BlockBehaviour.Properties properties, final int maximumHeight) {
        super(properties);
        this.maximumHeight = maximumHeight;
    }

    /**
     * Fire values: catches easily at 100 and spreads at 60.
     */
    @Override public int getFlammability(final BlockState state, final BlockGetter level, final BlockPos pos,
            final Direction direction) { return 100; }

    public int getFireSpreadSpeed(final BlockState state, final BlockGetter level, final BlockPos pos,
            final Direction direction) { return 60; }

    @Override protected boolean canSurvive(final BlockState state, final LevelReader level, final BlockPos pos) {
        // Ordinary tall plants root on themselves or their compatible surface.
        final BlockState belowState = level.getBlockState(pos.below());
        // A stem on a stem always survives, so only the bottom block of a column is tested against
        // the ground.
        if (belowState.is(this)) return true;
        // A definite answer from the block below overrides the fallbacks; only a default answer
        // falls through.
        final TriState decision = belowState.canSustainPlant(level, pos.below(), Direction.UP, state);
        if (!decision.isDefault())
            return decision.isTrue();
        // Fallbacks in order: dirt-tagged blocks, farmland, then sugar cane's own rule.
        return belowState.is(BlockTags.DIRT) || belowState.is(Blocks.FARMLAND) || super.canSurvive(state, level, pos);
    }

    protected void randomTick(final BlockState state, final ServerLevel level,
            final BlockPos pos, final RandomSource random) {
        // Water above counts as open space only for the waterlogged variant.
        boolean waterAbove = this instanceof Waterlogged && level.getBlockState(pos.above()).is(Blocks.WATER);
        // Only the top of a column grows; any block with something other than air above, or water
        // for the waterlogged kind, returns at once.
        if (!level.isEmptyBlock(pos.above()) && !waterAbove) return;
        // Counts this block plus matching blocks below; for example, two stems below give a height
        // of 3, and with a limit of 9 growth stops at nine tall.
        int height = 1; while (level.getBlockState(pos.below(height)).is(this)) height++;
        // canCropGrow lets NeoForge event handlers veto growth; passing true permits it by
        // default.
        if (height >= maximumHeight || !CommonHooks.canCropGrow(level, pos, state, true)) return;
        int age = state.getValue(AGE);
        // AGE runs 0 to 15, so from 0 the block needs fifteen raising ticks and grows on the
        // sixteenth.
        if (age == 15) {
            BlockState top = this.defaultBlockState();
            // The new top is waterlogged exactly when it replaces water.
            if (this instanceof Waterlogged) top = top.setValue(Waterlogged.WATERLOGGED, waterAbove);
            // The post-growth event fires only if the block was actually set.
            if (level.setBlockAndUpdate(pos.above(), top)) CommonHooks.fireCropGrowPost(level, pos.above(), top);
            // The age reset uses UPDATE_NONE, sending no neighbour or client update for the age
            // change.
            level.setBlock(pos, state.setValue(AGE, 0), Block.UPDATE_NONE);
        } else level.setBlock(pos, state.setValue(AGE, age + 1), Block.UPDATE_NONE);
    }

    /**
     * Glowing variant at light level 10, offset in x and z, up to 12 blocks tall, and able to hold
     * water.
     */
    public static final class Waterlogged extends TallStemBlock implements SimpleWaterloggedBlock {
        public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
        public Waterlogged() {
            super(ModRegistration.block().mapColor(MapColor.PLANT).randomTicks().sound(SoundType.GRASS)
                    .instabreak().emissiveRendering((s, l, p) -> true).lightLevel(s -> 10).noCollision()
                    .offsetType(BlockBehaviour.OffsetType.XZ).pushReaction(PushReaction.DESTROY), 12);
            // Starts dry; placement sets the flag from the fluid at the clicked position.
            registerDefaultState(defaultBlockState().setValue(WATERLOGGED, false));
        }
        @Override protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) {
            super.createBlockStateDefinition(builder); builder.add(WATERLOGGED);
        }
        @Override public BlockState getStateForPlacement(final BlockPlaceContext context) {
            BlockState placed = super.getStateForPlacement(context);
            // Only water fluid sets the flag; a null from the parent is passed on unchanged.
            return placed == null ? null : placed.setValue(WATERLOGGED, context.getLevel().getFluidState(context.getClickedPos()).getType() == Fluids.WATER);
        }
        @Override protected FluidState getFluidState(final BlockState state) {
            // A waterlogged stem reports a still water source, so it acts as filled with water.
            return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
        }
        @Override protected BlockState updateShape(final BlockState state, final LevelReader level, final ScheduledTickAccess ticks,
                final BlockPos pos, final Direction direction, final BlockPos neighborPos, final BlockState neighborState,
                final RandomSource random) {
            // Schedules a water tick on every shape change while waterlogged, so the contained
            // water can spread to changed neighbours.
            if (state.getValue(WATERLOGGED)) ticks.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
            return super.updateShape(state, level, ticks, pos, direction, neighborPos, neighborState, random);
        }
    }
}
