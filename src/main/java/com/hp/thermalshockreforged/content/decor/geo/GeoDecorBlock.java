package com.hp.thermalshockreforged.content.decor.geo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * GeckoLib-drawn decor block of one GeoDecorKind, with a nine-slot block entity. A kind whose
 * shape reaches past its own position owns a DECOR_PART cell at each of kind.parts: the cells are
 * placed with the block, repaired by its scheduled tick and cleared when it goes.
 */
public class GeoDecorBlock extends Block implements EntityBlock {
    /**
     * 0 lets the idle animation loop; 1 plays animation "1" once, after which the block entity sets
     * it back to 0.
     */
    public static final IntegerProperty ANIMATION = IntegerProperty.create("animation", 0, 1);

    protected final GeoDecorKind kind;

    public GeoDecorBlock(GeoDecorKind kind) {
        super(kind.properties());
        this.kind = kind;
        registerDefaultState(defaultBlockState().setValue(animationProperty(), 0));
    }

    /**
     * Subclasses with more one-shot animations return their own property, also named "animation".
     */
    protected IntegerProperty animationProperty() {
        return ANIMATION;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(animationProperty());
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos position, BlockState state) {
        // The kind's registered type decides the block entity class.
        return GeoDecorContent.entity(kind).create(position, state);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos position, CollisionContext context) {
        return kind.shape;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // The block entity renderer draws the model.
        return RenderShape.INVISIBLE;
    }

    /**
     * True when every part position is inside the build height and holds a replaceable block.
     */
    public boolean hasRoom(Level level, BlockPos position) {
        for (BlockPos offset : kind.parts) {
            BlockPos at = position.offset(offset);
            if (level.isOutsideBuildHeight(at) || !level.getBlockState(at).canBeReplaced()) return false;
        }
        return true;
    }

    /**
     * Places the missing parts. A part position holding anything but a replaceable block is left
     * alone.
     */
    private void placeParts(Level level, BlockPos position) {
        DecorPartBlock part = GeoDecorContent.DECOR_PART.get();
        for (BlockPos offset : kind.parts) {
            BlockPos at = position.offset(offset);
            if (level.isOutsideBuildHeight(at) || !level.hasChunkAt(at)) continue;
            BlockState old = level.getBlockState(at);
            if (old.is(part) && DecorPartBlock.offset(old).equals(offset) || !old.canBeReplaced()) continue;
            level.setBlock(at, part.state(offset), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos position, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, position, oldState, movedByPiston);
        // A state change of this same block keeps its parts.
        if (!level.isClientSide() && !oldState.is(this) && !kind.parts.isEmpty()) placeParts(level, position);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos position, RandomSource random) {
        // Scheduled by the block entity when it loads, so parts lost while unloaded come back.
        if (!kind.parts.isEmpty()) placeParts(level, position);
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos position, boolean movedByPiston) {
        DecorPartBlock part = GeoDecorContent.DECOR_PART.get();
        for (BlockPos offset : kind.parts) {
            // Only this block's own cells are cleared; unloaded ones are not loaded for it.
            BlockPos at = position.offset(offset);
            if (!level.hasChunkAt(at)) continue;
            BlockState old = level.getBlockState(at);
            if (old.is(part) && DecorPartBlock.offset(old).equals(offset))
                level.setBlock(at, old.getFluidState().createLegacyBlock(), Block.UPDATE_ALL);
        }
        Containers.updateNeighboursAfterDestroy(state, level, position);
    }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos position) {
        return level.getBlockEntity(position) instanceof GeoDecorBlockEntity entity ? entity : null;
    }

    @Override
    protected boolean triggerEvent(BlockState state, Level level, BlockPos position, int id, int parameter) {
        super.triggerEvent(state, level, position, id, parameter);
        BlockEntity entity = level.getBlockEntity(position);
        return entity != null && entity.triggerEvent(id, parameter);
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return kind.comparator;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos position, Direction direction) {
        // Follows how full the block entity's nine slots are.
        return level.getBlockEntity(position) instanceof GeoDecorBlockEntity entity
                ? AbstractContainerMenu.getRedstoneSignalFromContainer(entity) : 0;
    }

    /**
     * Faces the placing player.
     */
    public static class Directional extends GeoDecorBlock {
        public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

        public Directional(GeoDecorKind kind) {
            super(kind);
            registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            super.createBlockStateDefinition(builder);
            builder.add(FACING);
        }

        @Override
        public BlockState getStateForPlacement(BlockPlaceContext context) {
            return super.getStateForPlacement(context).setValue(FACING, context.getHorizontalDirection().getOpposite());
        }

        @Override
        protected BlockState rotate(BlockState state, Rotation rotation) {
            return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
        }

        @Override
        protected BlockState mirror(BlockState state, Mirror mirror) {
            return state.rotate(mirror.getRotation(state.getValue(FACING)));
        }
    }

    /**
     * Holds a water source when placed in one.
     */
    public static class Waterlogged extends GeoDecorBlock implements SimpleWaterloggedBlock {
        public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

        public Waterlogged(GeoDecorKind kind) {
            super(kind);
            registerDefaultState(defaultBlockState().setValue(WATERLOGGED, false));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            super.createBlockStateDefinition(builder);
            builder.add(WATERLOGGED);
        }

        @Override
        public BlockState getStateForPlacement(BlockPlaceContext context) {
            // Only a water source counts; flowing water leaves the block dry.
            return super.getStateForPlacement(context).setValue(WATERLOGGED,
                    context.getLevel().getFluidState(context.getClickedPos()).getType() == Fluids.WATER);
        }

        @Override
        protected FluidState getFluidState(BlockState state) {
            return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
        }

        @Override
        protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos position,
                Direction direction, BlockPos neighborPosition, BlockState neighbor, RandomSource random) {
            // Held water keeps flowing into changed neighbours.
            if (state.getValue(WATERLOGGED)) ticks.scheduleTick(position, Fluids.WATER, Fluids.WATER.getTickDelay(level));
            return super.updateShape(state, level, ticks, position, direction, neighborPosition, neighbor, random);
        }
    }
}
