/*
 * Routes both ways of using the desk, with or without an item, through talk, which opens Sopel's
 * dialogue on the CHOICE page for this position.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.content.npc.sopel.SopelContent;
import com.hp.thermalshockreforged.content.npc.sopel.SopelPage;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Sopel's desk. Using it, or any of its parts, opens the talk at its first page.
 */
public final class DeskDirectorBlock extends GeoDecorBlock {
    public DeskDirectorBlock() { super(GeoDecorKind.DESK_DIRECTOR); }

    private static InteractionResult talk(BlockPos pos, Player player) {
        // Only a server player gets the screen; on the client the call just reports success.
        if (player instanceof ServerPlayer server) SopelContent.open(server, pos, SopelPage.CHOICE);
        // SUCCESS on both sides swings the hand and stops the held item from being used
        // afterwards.
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
        InteractionHand hand, BlockHitResult hit) {
        // The held item plays no part.
        return talk(pos, player);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return talk(pos, player);
    }
}
