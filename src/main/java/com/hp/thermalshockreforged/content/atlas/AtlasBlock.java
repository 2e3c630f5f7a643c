package com.hp.thermalshockreforged.content.atlas;

import com.hp.thermalshockreforged.content.decor.geo.GeoDecorBlock;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** The Atlas: using it opens the travel menu bound to this block. */
public final class AtlasBlock extends GeoDecorBlock {
    public AtlasBlock() {
        super(GeoDecorKind.ATLAS);
    }

    /**
     * The held item is ignored, so both use paths open the menu. Only the server opens it;
     * SUCCESS on both sides swings the hand.
     */
    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        return useWithoutItem(state, level, pos, player, hit);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        if (player instanceof ServerPlayer server) {
            AtlasMenu.open(server, pos);
        }
        return InteractionResult.SUCCESS;
    }
}
