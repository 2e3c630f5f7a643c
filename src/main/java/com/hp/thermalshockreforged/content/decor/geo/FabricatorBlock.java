/*
 * Sends both use paths, with an item in hand or without, to open, which shows the FabricatorMenu
 * on its TOOLS page for this block's position.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.content.fabrication.FabricatorPage;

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
 * Using the fabricator opens its menu on the tools page.
 */
public final class FabricatorBlock extends GeoDecorBlock {
    public FabricatorBlock() { super(GeoDecorKind.FABRICATOR); }

    private static InteractionResult open(BlockPos pos, Player player) {
        // Only a server player opens the menu; the client side returns SUCCESS so the hand swings
        // in step.
        if (player instanceof ServerPlayer server) FabricatorMenu.open(server, pos, FabricatorPage.TOOLS);
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
        InteractionHand hand, BlockHitResult hit) {
        // The held item is not looked at.
        return open(pos, player);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return open(pos, player);
    }
}
