/*
 * A full bottle decor block that a player drinks from by using one of two straw items on it. On
 * the client, the drink sound plays locally. On the server, the block is swapped for an empty big
 * glass bottle that keeps the same animation value, and the player is fed. Using it with an empty
 * hand or with any other item reports success and changes nothing.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.MaterialContent;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class StarlightBottleBlock extends GeoDecorBlock {
    public StarlightBottleBlock(GeoDecorKind kind) { super(kind); }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Returning SUCCESS consumes the empty-hand click, so nothing else handles it.
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useItemOn(
            ItemStack stack,
            BlockState state,
            Level level,
            BlockPos pos,
            Player player,
            InteractionHand hand,
            BlockHitResult hit
    ) {
        // Only the drinking straw and the silly straw get past this check. Any other item stops
        // here with SUCCESS, which also keeps that item's own use from running.
        if (!stack.is(MaterialContent.items().get("drinking_straw").get())
                && !stack.is(MaterialContent.items().get("silly_straw").get())) {
            return InteractionResult.SUCCESS;
        }
        // The sound is played only on the client and is not broadcast. The final false means it
        // plays without a distance delay.
        if (level.isClientSide()) {
            level.playLocalSound(
                    pos.getX(),
                    pos.getY(),
                    pos.getZ(),
                    SoundEvents.GENERIC_DRINK.value(),
                    SoundSource.NEUTRAL,
                    1.0F,
                    1.0F,
                    false
            );
            ThermalShockReforged.LOGGER.debug(
                    "Starlight bottle drink sound played locally: player={}, position={}",
                    player.getUUID(),
                    pos
            );
        }
        // The server re-checks that this bottle is still at the position, so the swap and the
        // feeding happen only while the full bottle is there.
        if (!level.isClientSide() && level.getBlockState(pos).is(this)) {
            // Copying ANIMATION from the current state keeps the empty bottle on the same
            // animation value as the full one.
            BlockState empty = GeoDecorContent.block(GeoDecorKind.BIG_GLASS_BOTTLE).defaultBlockState()
                    .setValue(GeoDecorBlock.ANIMATION, state.getValue(GeoDecorBlock.ANIMATION));
            // Food is given only when setBlock reports that the block changed: 5 hunger points
            // with a 0.6 saturation modifier.
            if (level.setBlock(pos, empty, net.minecraft.world.level.block.Block.UPDATE_ALL)) {
                player.getFoodData().eat(5, 0.6F);
            }
        }
        return InteractionResult.SUCCESS;
    }
}
