/*
 * Defines a waterloggable egg block whose block entity tracks incubation and then hatches a
 * Pondler. Placing the block on the server starts a self-renewing scheduled tick every 20 game
 * ticks (about one second). Each tick asks the block entity to advance incubation. While it is not
 * done, the block reschedules itself and sometimes plays a crack sound. Once it reports
 * completion, the block is removed and a Pondler is spawned in its place. The block entity is also
 * a container: comparator output, the menu and block events are all forwarded to it.
 */
package com.hp.thermalshockreforged.content;

import com.hp.thermalshockreforged.entity.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class PondlerEggBlock extends Block implements SimpleWaterloggedBlock, EntityBlock {
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    /**
     * New blocks start dry. Placement can override this.
     */
    public PondlerEggBlock(BlockBehaviour.Properties properties) { super(properties); registerDefaultState(stateDefinition.any().setValue(WATERLOGGED, false)); }
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(WATERLOGGED); }
    /**
     * Only a water source matches Fluids.WATER, since flowing water is a separate fluid type.
     * Placing into flowing water therefore gives a dry egg.
     */
    public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState().setValue(WATERLOGGED, context.getLevel().getFluidState(context.getClickedPos()).getType() == Fluids.WATER); }
    /**
     * A waterlogged egg reports a still water source (getSource(false), not falling), so water
     * renders and behaves as if it were inside the block.
     */
    protected FluidState getFluidState(BlockState state) { return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state); }
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos position, Direction direction, BlockPos neighborPosition, BlockState neighbor, RandomSource random) {
        // On any neighbour change, a waterlogged egg schedules a water tick. This lets the
        // contained water spread into nearby space, as vanilla waterlogged blocks do.
        if (state.getValue(WATERLOGGED)) ticks.scheduleTick(position, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        return super.updateShape(state, level, ticks, position, direction, neighborPosition, neighbor, random);
    }
    /**
     * Skylight passes straight down only while the egg is dry. When waterlogged, the water's fluid
     * state stops it.
     */
    protected boolean propagatesSkylightDown(BlockState state) { return state.getFluidState().isEmpty(); }
    /**
     * Zero dampening means light passes through unchanged. The empty visual shape keeps the block
     * from darkening or occluding its neighbours.
     */
    protected int getLightDampening(BlockState state) { return 0; }
    protected VoxelShape getVisualShape(BlockState state, BlockGetter level, BlockPos position, CollisionContext context) { return Shapes.empty(); }

    /**
     * Every egg gets its own block entity, which holds the incubation progress and the container
     * contents.
     */
    public BlockEntity newBlockEntity(BlockPos position, BlockState state) { return new PondlerEggBlockEntity(position, state); }

    protected void onPlace(BlockState state, Level level, BlockPos position, BlockState previous, boolean moving) {
        super.onPlace(state, level, position, previous, moving);
        // The tick chain starts only on the server and only when a different block is replaced.
        // Otherwise a state change of the egg itself, such as toggling WATERLOGGED, would start a
        // second chain alongside the first.
        if (!level.isClientSide() && !previous.is(this)) level.scheduleTick(position, this, 20);
    }

    protected void tick(BlockState state, ServerLevel level, BlockPos position, RandomSource random) {
        // Without the matching block entity, the method returns without rescheduling, so
        // incubation at this position stops for good.
        if (!(level.getBlockEntity(position) instanceof PondlerEggBlockEntity egg)) return;
        // advanceIncubation moves progress forward one step per one-second tick. A true result
        // means hatching happens now.
        if (egg.advanceIncubation()) {
            // The block is removed without drops (false) before the mob appears. The low-pitched
            // crack (0.5) marks the hatch, unlike the normal-pitch cracks heard during incubation.
            level.destroyBlock(position, false);
            level.playSound(null, position, SoundEvents.TURTLE_EGG_CRACK, SoundSource.BLOCKS, 1.0f, 0.5f);
            ModEntities.PONDLER.get().spawn(level, position, EntitySpawnReason.MOB_SUMMONED);
        } else {
            // There is a 10% chance per one-second check, so a player hears about one crack every
            // ten seconds while the egg waits.
            if (random.nextDouble() < 0.1) level.playSound(null, position, SoundEvents.TURTLE_EGG_CRACK, SoundSource.BLOCKS, 1.0f, 1.0f);
            // Every non-hatching tick schedules the next one. Skipping this would freeze
            // incubation.
            level.scheduleTick(position, this, 20);
        }
    }

    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moving) {
        // Runs the vanilla container hook so neighbours such as comparators see the change after
        // the egg is gone.
        Containers.updateNeighboursAfterDestroy(state, level, pos);
    }
    protected boolean hasAnalogOutputSignal(BlockState state) { return true; }
    /**
     * The comparator strength comes from how full the block entity's container is, using the
     * vanilla helper. Without the block entity it gives 0.
     */
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos position, Direction direction) { return level.getBlockEntity(position) instanceof PondlerEggBlockEntity egg ? AbstractContainerMenu.getRedstoneSignalFromContainer(egg) : 0; }
    /**
     * The block entity is the menu provider. A null result means no menu opens.
     */
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos position) { return level.getBlockEntity(position) instanceof PondlerEggBlockEntity egg ? egg : null; }
    /**
     * Block events are forwarded to the block entity after the base handling. The result is true
     * only when the block entity exists and accepts the event id.
     */
    protected boolean triggerEvent(BlockState state, Level level, BlockPos position, int id, int data) { super.triggerEvent(state, level, position, id, data); return level.getBlockEntity(position) instanceof PondlerEggBlockEntity egg && egg.triggerEvent(id, data); }
}
