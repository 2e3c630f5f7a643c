/*
 * Turns any use of the block, with or without an item, into a wake call on its block entity, made
 * on the server side. It hands out a ticker for that block entity only on the server and only
 * while the SPAWNING state is true. Because the ticker is chosen from the block state, setting
 * SPAWNING is what starts and stops the summon ticking.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The dormant cavebloomer. Use wakes it through its block entity; SPAWNING is true while bloomlings
 * are still due, and only then does the block entity tick.
 */
public final class SuspiciousCavebloomerBlock extends GeoDecorBlock {
    /**
     * False by default. While it is true, the block entity's summon tick runs each game tick.
     */
    public static final BooleanProperty SPAWNING = BooleanProperty.create("spawning");

    public SuspiciousCavebloomerBlock() {
        super(GeoDecorKind.SUSPICIOUS_CAVEBLOOMER);
        registerDefaultState(defaultBlockState().setValue(SPAWNING, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(SPAWNING);
    }

    private static InteractionResult wake(Level level, BlockPos pos) {
        // Clients skip the call but still report SUCCESS, so the hand swing shows on both sides.
        if (level instanceof ServerLevel server && level.getBlockEntity(pos) instanceof SuspiciousCavebloomerBlockEntity bloomer)
            bloomer.interact(server);
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
        InteractionHand hand, BlockHitResult hit) {
        // The held item is ignored. Use always wakes the block rather than falling through to the
        // empty-hand path.
        return wake(level, pos);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return wake(level, pos);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Server only, and only while summons are pending.
        return level instanceof ServerLevel && state.getValue(SPAWNING)
                ? (tickLevel, pos, tickState, entity) -> {
                    // Both types are checked again because the ticker is typed to any block
                    // entity.
                    if (tickLevel instanceof ServerLevel server && entity instanceof SuspiciousCavebloomerBlockEntity bloomer)
                        bloomer.tickSummons(server);
                }
                : null;
    }
}
