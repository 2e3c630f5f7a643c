package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.entity.projectile.LiteprismDiskProjectileEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

/** Thrown weapon: each use sends a liteprism disk along the thrower's view. */
public final class LiteprismDiskItem extends Item {
    public LiteprismDiskItem() {
        super(ModRegistration.item().enchantable(5).durability(1000).rarity(Rarity.UNCOMMON));
    }

    @Override
    public InteractionResult use(final Level level, final Player player, final InteractionHand hand) {
        // The cooldown is keyed on the default instance, so every disk shares it. At 10 ticks a
        // steady thrower lands each hit inside the 20-tick buildup window.
        if (player.getCooldowns().isOnCooldown(getDefaultInstance())) return InteractionResult.FAIL;
        if (level instanceof final ServerLevel server) {
            // A disk the level refuses costs no cooldown and no durability.
            if (!LiteprismDiskProjectileEntity.fire(server, player)) return InteractionResult.FAIL;
            player.getCooldowns().addCooldown(getDefaultInstance(), 10);
            player.getItemInHand(hand).hurtAndBreak(1, player, hand);
        }
        return InteractionResult.SUCCESS;
    }
}
