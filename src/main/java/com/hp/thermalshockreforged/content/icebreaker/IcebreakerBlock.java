package com.hp.thermalshockreforged.content.icebreaker;

import com.hp.thermalshockreforged.content.decor.geo.GeoDecorBlock;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Using the icebreaker starts its pulse: ice around it melts, then the block removes itself. A
 * block that already owns a pulse ignores further uses.
 */
public final class IcebreakerBlock extends GeoDecorBlock {
    public IcebreakerBlock() { super(GeoDecorKind.ICEBREAKER); }

    /**
     * The held item is ignored. Both sides report SUCCESS; only the server starts the pulse.
     */
    @Override protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return useWithoutItem(state, level, pos, player, hit);
    }

    @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level instanceof ServerLevel server && level.getBlockEntity(pos) instanceof IcebreakerBlockEntity owner) IcebreakerPulseEntity.submit(server, pos, owner);
        return InteractionResult.SUCCESS;
    }
}
