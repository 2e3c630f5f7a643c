/*
 * Provides the block for a matured ancient crop of one CropKind. Nothing is drawn from a block
 * model; the block creates a GeoCropBlockEntity of the same kind, which renders the crop and holds
 * its inventory. Menu opening and block events pass straight through to that entity. The block
 * lets all light through, gives hearthfly branches their particles and updates its neighbours when
 * removed. Directional adds a horizontal FACING property on top of ANIMATION.
 */
package com.hp.thermalshockreforged.content.farming;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/**
 * A matured ancient crop. The block itself is invisible: its block entity draws the kind's
 * GeckoLib model, and ANIMATION asks it for a one-shot animation, 0 being the idle loop.
 */
public class GeoCropBlock extends Block implements EntityBlock {
    /**
     * Only 0 and 1 are valid; 1 asks the entity to play its one-shot animation.
     */
    public static final IntegerProperty ANIMATION = IntegerProperty.create("animation", 0, 1);
    /**
     * Chooses which block entity is created and whether particles appear.
     */
    public final CropKind kind;

    public GeoCropBlock(CropKind kind) {
        // No collision and no occlusion, hardness 0.5 with no blast resistance, broken by pistons
        // instead of pushed, and never a redstone conductor.
        super(ModRegistration.block().mapColor(MapColor.PLANT).sound(SoundType.GRASS).strength(0.5f, 0.0f)
                .noCollision().noOcclusion().pushReaction(PushReaction.DESTROY).isRedstoneConductor((s, l, p) -> false));
        this.kind = kind;
        // Starts idle; Directional then adds its FACING default on top of this state.
        registerDefaultState(defaultBlockState().setValue(ANIMATION, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Subclasses call this first and then add their own properties, so ANIMATION exists in
        // every variant.
        builder.add(ANIMATION);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // The block entity's renderer draws the crop, so the block model is skipped.
        return RenderShape.INVISIBLE;
    }

    /**
     * Hands over this block's kind so the entity's model matches the block.
     */
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new GeoCropBlockEntity(kind, pos, state);
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state) {
        // Sky light passes straight down through the crop.
        return true;
    }

    @Override
    protected int getLightDampening(BlockState state) {
        // Block light crosses the crop without losing any level.
        return 0;
    }

    /**
     * Only hearthfly branches give off particles: a hearthfly on about one display tick in four.
     */
    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        if (kind == CropKind.HEARTHFLY_BRANCH && random.nextInt(4) == 0) {
            // Spawns across the block's full width and depth, between 0.5 and 1.0 above its base,
            // drifting up 0.02 per tick. For example, a roll of 0.4 for height puts it 0.7 above
            // the base.
            level.addParticle(FarmingContent.HEARTHFLY.get(), pos.getX() + random.nextDouble(), pos.getY() + 0.5 + random.nextDouble() * 0.5,
                    pos.getZ() + random.nextDouble(), 0, 0.02, 0);
        }
    }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        // The entity is its own menu provider. If the entity is missing or of another type, no
        // menu opens.
        return level.getBlockEntity(pos) instanceof GeoCropBlockEntity entity ? entity : null;
    }

    @Override
    protected boolean triggerEvent(BlockState state, Level level, BlockPos pos, int id, int parameter) {
        // Block events are forwarded to the block entity. The result is true only when that entity
        // handles the id; without this forwarding, the entity would never receive them.
        super.triggerEvent(state, level, pos, id, parameter);
        BlockEntity entity = level.getBlockEntity(pos);
        return entity != null && entity.triggerEvent(id, parameter);
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moving) {
        // Once the block is removed, this lets neighbours that read container signals update.
        Containers.updateNeighboursAfterDestroy(state, level, pos);
    }

    /** A crop placed from its item faces the player; one grown from a seed keeps north. */
    public static class Directional extends GeoCropBlock {
        /**
         * Uses the standard four-way horizontal facing.
         */
        public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

        public Directional(CropKind kind) {
            super(kind);
            registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            // Super runs first so ANIMATION is kept alongside FACING.
            super.createBlockStateDefinition(builder);
            builder.add(FACING);
        }

        @Override
        public BlockState getStateForPlacement(BlockPlaceContext context) {
            // Takes the opposite of the direction the player looks. A player facing north places a
            // crop facing south, toward them.
            return super.getStateForPlacement(context).setValue(FACING, context.getHorizontalDirection().getOpposite());
        }

        @Override
        protected BlockState rotate(BlockState state, Rotation rotation) {
            // Turns the stored facing by the structure rotation, for example NORTH under
            // CLOCKWISE_90 becomes EAST.
            return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
        }

        @Override
        protected BlockState mirror(BlockState state, Mirror mirror) {
            // Converts the mirror into a rotation based on the current facing. A FRONT_BACK mirror
            // on an east-facing crop turns it 180 degrees, to west.
            return state.rotate(mirror.getRotation(state.getValue(FACING)));
        }
    }
}
