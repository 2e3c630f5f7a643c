/*
 * A fragile, ice-coloured egg block that can be waterlogged and carries a ChillooEggBlockEntity.
 * Once placed, it checks back every 20 ticks and asks the block entity to advance incubation. When
 * that reports true, the block breaks without drops, plays a crack sound and spawns a Chilloo at
 * its position; otherwise it sometimes plays a crack and schedules the next check. The block
 * entity also serves as the block's menu, comparator source and block event handler.
 */
package com.hp.thermalshockreforged.entity.ecosystem.block;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.entity.ecosystem.EcosystemContent;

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
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class ChillooEggBlock extends Block implements SimpleWaterloggedBlock, EntityBlock {
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public ChillooEggBlock() {
        // Hardness 0.2 with zero blast resistance; noOcclusion keeps neighbouring faces rendered,
        // and the block never conducts redstone.
        super(ModRegistration.block().mapColor(MapColor.ICE).sound(SoundType.POINTED_DRIPSTONE)
                .strength(0.2F, 0.0F).noOcclusion().isRedstoneConductor((state, level, pos) -> false));
        registerDefaultState(stateDefinition.any().setValue(WATERLOGGED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(WATERLOGGED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Only a water source makes it waterlogged, since flowing water is a different fluid type
        // from Fluids.WATER.
        return defaultBlockState().setValue(
                WATERLOGGED, context.getLevel().getFluidState(context.getClickedPos()).getType() == Fluids.WATER);
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        // A waterlogged egg reports still water, so it acts as a water source for swimming and
        // flow.
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos position,
            Direction direction, BlockPos neighborPosition, BlockState neighbor, RandomSource random) {
        if (state.getValue(WATERLOGGED)) {
            // Schedules a water tick on each neighbour change so the held water can spread into
            // freed space.
            ticks.scheduleTick(position, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        }
        return super.updateShape(state, level, ticks, position, direction, neighborPosition, neighbor, random);
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state) {
        // Skylight passes straight down only while the block holds no water.
        return state.getFluidState().isEmpty();
    }

    protected int getLightDampening(BlockState state) {
        return 0;
    }

    @Override
    protected VoxelShape getVisualShape(BlockState state, BlockGetter level, BlockPos position, CollisionContext context) {
        // Only the visual shape is empty; the outline and collision shapes are the inherited full
        // cube.
        return Shapes.empty();
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos position, BlockState state) {
        return new ChillooEggBlockEntity(position, state);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos position, BlockState previous, boolean moving) {
        super.onPlace(state, level, position, previous, moving);
        // Starts the incubation clock only on real placement on the server. A state change within
        // this same block, such as gaining or losing water, does not start a second tick chain.
        if (!level.isClientSide() && !previous.is(this)) {
            level.scheduleTick(position, this, 20);
        }
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos position, RandomSource random) {
        // With no egg block entity this returns without rescheduling, so incubation stops for
        // good.
        if (!(level.getBlockEntity(position) instanceof ChillooEggBlockEntity egg)) {
            return;
        }

        if (egg.advanceIncubation()) {
            // Removes the egg without drops before spawning, so the new Chilloo doesn't appear
            // inside a solid block.
            level.destroyBlock(position, false);
            level.playSound(null, position, SoundEvents.TURTLE_EGG_CRACK, SoundSource.BLOCKS, 1.0F, -1.0F);
            EcosystemContent.CHILLOO.get().spawn(level, position, EntitySpawnReason.MOB_SUMMONED);
        } else {
            // A 10% chance on each 20-tick check gives about one crack sound every 200 ticks while
            // incubating.
            if (random.nextDouble() < 0.1) {
                level.playSound(null, position, SoundEvents.TURTLE_EGG_CRACK, SoundSource.BLOCKS, 1.0F, 1.0F);
            }
            // Each check schedules the next; without this the egg would never hatch.
            level.scheduleTick(position, this, 20);
        }
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos position, boolean moving) {
        // Tells neighbours such as comparators that the container is gone.
        Containers.updateNeighboursAfterDestroy(state, level, position);
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos position, Direction direction) {
        // Comparator strength follows how full the block entity's container is, and is 0 when
        // there is none.
        return level.getBlockEntity(position) instanceof ChillooEggBlockEntity egg
                ? AbstractContainerMenu.getRedstoneSignalFromContainer(egg) : 0;
    }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos position) {
        return level.getBlockEntity(position) instanceof ChillooEggBlockEntity egg ? egg : null;
    }

    @Override
    protected boolean triggerEvent(BlockState state, Level level, BlockPos position, int id, int data) {
        super.triggerEvent(state, level, position, id, data);
        // The block's own handling runs first, but the result is true only when the block entity
        // accepts the event id.
        return level.getBlockEntity(position) instanceof ChillooEggBlockEntity egg
                && egg.triggerEvent(id, data);
    }
}
