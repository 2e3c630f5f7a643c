/*
 * A single-stack item that, when used on a block server-side, plays the axolotl bucket sound,
 * spawns a siibol on top of the clicked block with a random yaw, uses up the held item and gives
 * the player an empty bucket through SnobolContent.give.
 */
package com.hp.thermalshockreforged.entity.snobol;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;

final class BucketOfSiibolItem extends Item {
    BucketOfSiibolItem() {
        super(ModRegistration.item().stacksTo(1));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // Uses without a player do nothing and pass.
        if (player == null) return InteractionResult.PASS;
        if (context.getLevel() instanceof ServerLevel level) {
            BlockPos pos = context.getClickedPos();
            level.playSound(null, pos, SoundEvents.BUCKET_EMPTY_AXOLOTL, SoundSource.NEUTRAL, 1.0F, 1.0F);
            // spawn may return null; the item is still consumed and a bucket returned in that
            // case.
            SiibolEntity siibol = SnobolContent.SIIBOL.get().spawn(level, pos.above(), EntitySpawnReason.MOB_SUMMONED);
            if (siibol != null) siibol.setYRot(level.getRandom().nextFloat() * 360.0F);
            context.getItemInHand().shrink(1);
            SnobolContent.give(player, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.BUCKET));
        }
        // SUCCESS is returned on the client as well, where nothing is spawned.
        return InteractionResult.SUCCESS;
    }
}
