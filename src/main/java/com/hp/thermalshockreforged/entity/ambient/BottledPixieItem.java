/*
 * An item held like a bow that fires a pixie bottle projectile and uses copies of itself as ammo.
 * use starts the draw only for creative players or when findAmmo finds a stack. releaseUsing,
 * which finishUsingItem also calls once the 32-tick draw runs out, fires the bottle at power 0.7.
 * It then either takes one item from the found stack or, for a creative player, makes the bottle
 * pickable only in creative mode. Stacks hold up to 16.
 */
package com.hp.thermalshockreforged.entity.ambient;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.level.Level;

public final class BottledPixieItem extends Item {
    public BottledPixieItem() {
        super(ModRegistration.item().stacksTo(16));
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.BOW;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // The draw can last at most 32 ticks. releaseUsing ignores timeCharged, so every draw
        // length fires the same shot, and a draw held to the end fires through finishUsingItem.
        return 32;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Creative players may draw with no ammo at all. Anyone else fails when findAmmo returns
        // EMPTY.
        if (player.getAbilities().instabuild || !findAmmo(player).isEmpty()) {
            player.startUsingItem(hand);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.FAIL;
    }

    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeCharged) {
        // Only a ServerPlayer can fire, so on the client and for non-player users the release does
        // nothing.
        if (entity instanceof ServerPlayer player) {
            // Ammo is found again at release, since the inventory may have changed during the
            // draw.
            ItemStack ammo = findAmmo(player);
            if (player.getAbilities().instabuild || !ammo.isEmpty()) {
                PixieBottleEntity bottle = PixieBottleEntity.shoot(level, player, 0.7F);
                if (player.getAbilities().instabuild) {
                    bottle.pickup = AbstractArrow.Pickup.CREATIVE_ONLY;
                } else {
                    // Takes one item from the same stack instance findAmmo returned. A stack
                    // emptied this way is then removed from the inventory.
                    ammo.shrink(1);
                    if (ammo.isEmpty()) {
                        player.getInventory().removeItem(ammo);
                    }
                }
                // Both paths return false, so the result never signals whether a shot was fired.
                return false;
            }
        }
        return false;
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // Passing 0 is harmless because releaseUsing never reads timeCharged. The stack is
        // returned as given, and any ammo use has already changed it in place.
        releaseUsing(stack, level, entity, 0);
        return stack;
    }

    // Held projectile first, then the first matching stack in the inventory
    private ItemStack findAmmo(Player player) {
        // Checks the player's hands for a stack of this item before searching the rest of the
        // inventory.
        ItemStack held = ProjectileWeaponItem.getHeldProjectile(player, candidate -> candidate.is(this));
        if (!held.isEmpty()) return held;
        // Searches only the non-equipment slots, in order, and returns the first stack of this
        // item.
        for (ItemStack stack : player.getInventory().getNonEquipmentItems()) {
            if (stack.is(this)) return stack;
        }
        return ItemStack.EMPTY;
    }
}
