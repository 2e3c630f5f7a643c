/*
 * Places a glowing stick that needs a non-air block beneath it; the block itself renders nothing,
 * and its GlowstickBlockEntity does the drawing. The ANIMATION state property carries the shake:
 * using the block, with or without an item, goes through shake, which on the server switches
 * ANIMATION from 0 to 1 with a full update. This class only ever sets ANIMATION to 1 and never
 * back to 0.
 */
package com.hp.thermalshockreforged.content.lights;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A glowstick standing on the block below it, drawn by its block entity. Using it shakes it, which
 * plays animation "1" once.
 */
public final class GlowstickBlock extends Block implements EntityBlock {
    /**
     * 0 is idle and 1 means the shake is playing; the range 0 to 1 allows only these two values.
     */
    public static final IntegerProperty ANIMATION = IntegerProperty.create("animation", 0, 1);
    /**
     * A footprint of 4 by 4 pixels centred on the block (x and z from 6 to 10) and 12 pixels tall.
     * It serves for outline and targeting, since the block has no collision.
     */
    private static final VoxelShape SHAPE = Block.box(6, 0, 6, 10, 12, 10);

    public GlowstickBlock() {
        // Breaks instantly, gives light level 12 in every state, is destroyed rather than pushed
        // by pistons, and renders as emissive.
        super(ModRegistration.block().mapColor(MapColor.COLOR_LIGHT_GREEN).sound(SoundType.LANTERN).instabreak()
                .lightLevel(state -> 12).noCollision().noOcclusion().pushReaction(PushReaction.DESTROY)
                .emissiveRendering((state, level, pos) -> true).isRedstoneConductor((state, level, pos) -> false));
        // Starts idle, so a freshly placed stick is not already shaking.
        registerDefaultState(defaultBlockState().setValue(ANIMATION, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ANIMATION);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new GlowstickBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // INVISIBLE skips the block model, so the block entity alone decides how the stick looks.
        return RenderShape.INVISIBLE;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // Any non-air block below counts, even a non-solid one such as another glowstick.
        return !level.getBlockState(pos.below()).isAir();
    }

    /**
     * Only an update from below can remove it; changes on the other sides keep the default
     * handling.
     */
    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
            Direction direction, BlockPos neighborPos, BlockState neighbor, RandomSource random) {
        // Falls off when the block it stands on goes.
        return direction == Direction.DOWN && !canSurvive(state, level, pos)
                ? Blocks.AIR.defaultBlockState()
                : super.updateShape(state, level, ticks, pos, direction, neighborPos, neighbor, random);
    }

    /**
     * Shared by both use paths, so the held item makes no difference. The client only reports
     * SUCCESS, while the server writes the new state, and UPDATE_ALL sends it to clients and
     * notifies neighbours.
     */
    private InteractionResult shake(BlockState state, Level level, BlockPos pos) {
        // A shake already playing is not restarted.
        if (!level.isClientSide() && state.getValue(ANIMATION) == 0)
            level.setBlock(pos, state.setValue(ANIMATION, 1), Block.UPDATE_ALL);
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        return shake(state, level, pos);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return shake(state, level, pos);
    }
}
