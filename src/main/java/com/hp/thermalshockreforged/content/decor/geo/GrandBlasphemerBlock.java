/*
 * Facing decor block for the grand blasphemer kind. It adds a three-value animation property that
 * its block entity advances. Any right-click, with or without a held item, is forwarded to the
 * block entity's activate method.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

public final class GrandBlasphemerBlock extends GeoDecorBlock.Directional {
    /**
     * Stored in the block state as "animation", ranging 0 to 2. The block entity sets 1 when the
     * process is activated and 2 when it finishes, and 0 is the placed default.
     */
    public static final IntegerProperty PHASE = IntegerProperty.create("animation", 0, 2);
    public GrandBlasphemerBlock() { super(GeoDecorKind.GRAND_BLASPHEMER); }

    @Override protected IntegerProperty animationProperty() { return PHASE; }
    @Override public BlockEntity newBlockEntity(BlockPos position, BlockState state) {
        return new GrandBlasphemerBlockEntity(position, state);
    }

    /**
     * Acts only for server-side players and only when the entity at the position is a
     * GrandBlasphemerBlockEntity. On the client this does nothing.
     */
    private static void activate(Level level, BlockPos position, Player player) {
        if (player instanceof ServerPlayer owner
            && level.getBlockEntity(position) instanceof GrandBlasphemerBlockEntity blasphemer) {
            blasphemer.activate(owner);
        }
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos position,
        Player player, InteractionHand hand, BlockHitResult hit) {
        activate(level, position, player);
        // Returns SUCCESS whether or not activation happened, so the held item's own use never
        // runs on this block.
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos position,
        Player player, BlockHitResult hit) {
        activate(level, position, player);
        return InteractionResult.SUCCESS;
    }
}
