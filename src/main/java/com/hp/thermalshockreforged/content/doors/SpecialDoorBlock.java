package com.hp.thermalshockreforged.content.doors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The controller of a multiblock door, drawn by its block entity. Use opens or closes it. The maw
 * door also fills its frame with MawDoorPartBlock cells, placed with it and swept with it.
 */
public class SpecialDoorBlock extends Block implements EntityBlock {
    /** 0 is closed, 1 is open. */
    public static final IntegerProperty BLOCKSTATE = IntegerProperty.create("blockstate", 0, 1);
    /**
     * The one-shot animation to play: 1 opens, 2 closes. The block entity sets it back to 0 once it
     * has played.
     */
    public static final IntegerProperty ANIMATION = IntegerProperty.create("animation", 0, 2);
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    protected final DoorKind kind;

    public SpecialDoorBlock(DoorKind kind) {
        super(kind.properties());
        this.kind = kind;
        registerDefaultState(defaultBlockState().setValue(BLOCKSTATE, 0).setValue(ANIMATION, 0)
                .setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BLOCKSTATE, ANIMATION, FACING);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SpecialDoorBlockEntity(kind, pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return kind.shape(state.getValue(FACING), state.getValue(BLOCKSTATE) == 1);
    }

    /** Maw cell offsets for a facing, without the controller's own position. */
    private static Iterable<BlockPos> cells(Direction facing) {
        return MawDoorPartBlock.offsets(facing).stream().filter(offset -> !offset.equals(BlockPos.ZERO)).toList();
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction facing = context.getHorizontalDirection().getOpposite();
        // A maw door is only placed where every cell of its frame is free.
        if (kind == DoorKind.MAW) {
            Level level = context.getLevel();
            for (BlockPos offset : cells(facing)) {
                BlockPos at = context.getClickedPos().offset(offset);
                if (level.isOutsideBuildHeight(at) || !level.getBlockState(at).canBeReplaced()) return null;
            }
        }
        return defaultBlockState().setValue(FACING, facing);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
        super.onPlace(state, level, pos, oldState, moved);
        // Opening and closing change only this block's state, so the cells stay as they are.
        if (kind != DoorKind.MAW || level.isClientSide() || oldState.is(this)) return;
        MawDoorPartBlock part = SpecialDoorsContent.mawPart();
        for (BlockPos offset : cells(state.getValue(FACING))) {
            BlockPos at = pos.offset(offset);
            if (!level.isOutsideBuildHeight(at) && level.getBlockState(at).canBeReplaced())
                level.setBlock(at, part.state(offset), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moved) {
        if (kind == DoorKind.MAW) {
            MawDoorPartBlock part = SpecialDoorsContent.mawPart();
            // Inside clean, removing a cell does not try to destroy this door again.
            MawDoorPartBlock.clean(() -> {
                for (BlockPos offset : cells(state.getValue(FACING))) {
                    BlockPos at = pos.offset(offset);
                    BlockState cell = level.getBlockState(at);
                    if (cell.is(part) && MawDoorPartBlock.offset(cell).equals(offset))
                        level.setBlock(at, cell.getFluidState().createLegacyBlock(), Block.UPDATE_ALL);
                }
            });
        }
        super.affectNeighborsAfterRemoval(state, level, pos, moved);
    }

    /** The sound of the door swinging open or shut. */
    protected SoundEvent sound(boolean opening) {
        return opening ? SoundEvents.WOODEN_DOOR_OPEN : SoundEvents.WOODEN_DOOR_CLOSE;
    }

    /**
     * Flips BLOCKSTATE and requests the matching animation, on the server. Both sides report
     * SUCCESS, so the held item is never used on the door.
     */
    private InteractionResult toggle(BlockState state, Level level, BlockPos pos) {
        if (!level.isClientSide()) {
            boolean opening = state.getValue(BLOCKSTATE) == 0;
            level.setBlock(pos, state.setValue(BLOCKSTATE, opening ? 1 : 0).setValue(ANIMATION, opening ? 1 : 2),
                    Block.UPDATE_ALL);
            level.playSound(null, pos, sound(opening), SoundSource.BLOCKS, 1.0F, 1.0F);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        return toggle(state, level, pos);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        return toggle(state, level, pos);
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    /**
     * The bunker door, a steel slab four blocks wide and three high with its own heavy sound.
     */
    public static final class Bunker extends SpecialDoorBlock {
        public Bunker() {
            super(DoorKind.BUNKER);
        }

        @Override
        protected SoundEvent sound(boolean opening) {
            return BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "bunker_door"));
        }
    }
}
