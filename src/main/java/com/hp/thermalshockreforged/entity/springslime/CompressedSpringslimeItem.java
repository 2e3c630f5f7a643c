/*
 * A bow-like launcher that uses its own item as ammo and fires springslime projectiles. use starts
 * a five-tick draw only for creative players or players who have ammo. Releasing early or
 * completing the draw both call fire. On the server, fire spawns a silent projectile with no
 * damage from near the player's eyes along their view. Outside creative it removes one ammo item
 * only if the spawn succeeded, then plays a slime sound. findAmmo checks the hands before the rest
 * of the inventory, so the stack being drawn can be its own ammo.
 */
package com.hp.thermalshockreforged.entity.springslime;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class CompressedSpringslimeItem
    extends Item
{
    public CompressedSpringslimeItem()
    {
        // Stacks to 16, and that cap also limits how much ammo fits in one slot.
        super(
            ModRegistration.item()
                .stacksTo(16)
        );
    }

    @Override
    public ItemUseAnimation getUseAnimation(
        ItemStack stack
    )
    {
        return ItemUseAnimation.BOW;
    }

    @Override
    public int getUseDuration(
        ItemStack stack,
        LivingEntity entity
    )
    {
        // The draw lasts 5 ticks. releaseUsing ignores the remaining ticks, so any release fires,
        // and a draw held to the end fires through finishUsingItem.
        return 5;
    }

    @Override
    public InteractionResult use(
        Level level,
        Player player,
        InteractionHand hand
    )
    {
        // Creative players need no ammo; anyone else with none gets FAIL and no draw starts.
        if (
            !player.getAbilities().instabuild
                && findAmmo(player).isEmpty()
        )
        {
            return InteractionResult.FAIL;
        }

        player.startUsingItem(hand);
        return InteractionResult.SUCCESS;
    }

    @Override
    public boolean releaseUsing(
        ItemStack stack,
        Level level,
        LivingEntity entity,
        int remaining
    )
    {
        fire(
            level,
            entity
        );

        return false;
    }

    @Override
    public ItemStack finishUsingItem(
        ItemStack stack,
        Level level,
        LivingEntity entity
    )
    {
        fire(
            level,
            entity
        );

        // The stack is returned as it is; ammo is taken inside fire, not here.
        return stack;
    }

    private void fire(
        Level level,
        LivingEntity entity
    )
    {
        // Client-side calls and users that are not players return with no effect, so only the
        // server spawns projectiles and takes ammo.
        if (
            !(entity instanceof ServerPlayer player)
        )
        {
            return;
        }

        final ItemStack ammo =
            findAmmo(player);

        // Ammo is checked again because the inventory may have changed since use started the draw.
        if (
            !player.getAbilities().instabuild
                && ammo.isEmpty()
        )
        {
            return;
        }

        final SpringslimeProjectile projectile =
            SpringslimeContent.PROJECTILE.get().create(
                level,
                EntitySpawnReason.TRIGGERED
            );

        // If no entity can be created, nothing spawns and no ammo is taken.
        if (projectile == null)
        {
            return;
        }

        projectile.setOwner(player);

        // Spawns at the player's X and Z, 0.1 below eye height.
        projectile.setPos(
            player.getX(),
            player.getEyeY() - 0.1,
            player.getZ()
        );

        final Vec3 aim =
            player.getViewVector(1.0F);

        // A speed of 1.4 with an inaccuracy of 0 sends it exactly along the look vector.
        projectile.shoot(
            aim.x,
            aim.y,
            aim.z,
            1.4F,
            0.0F
        );

        // Zero base damage, no critical hit and no sound of its own.
        projectile.setBaseDamage(0.0);
        projectile.setCritArrow(false);
        projectile.setSilent(true);

        // Ammo is taken and the sound played only after the level has accepted the projectile.
        if (!level.addFreshEntity(projectile))
        {
            return;
        }

        if (
            !player.getAbilities().instabuild
        )
        {
            ammo.shrink(1);

            if (ammo.isEmpty())
            {
                // An emptied stack is removed from the inventory outright.
                player.getInventory()
                    .removeItem(ammo);
            }
        }

        // A null player sends the sound to everyone nearby, including the shooter. The pitch is
        // 1/(r*0.5+1)+0.35 for a random r from 0 to 1: r = 0 gives 1.35, and r near 1 gives about
        // 0.667+0.35, roughly 1.02.
        level.playSound(
            null,
            player.getX(),
            player.getY(),
            player.getZ(),
            SoundEvents.SLIME_JUMP_SMALL,
            SoundSource.PLAYERS,
            1.0F,
            1.0F / (
                level.getRandom()
                    .nextFloat()
                    * 0.5F
                    + 1.0F
            ) + 0.35F
        );
    }

    private ItemStack findAmmo(
        Player player
    )
    {
        // Looks for a matching stack in the player's hands first.
        final ItemStack held =
            ProjectileWeaponItem.getHeldProjectile(
                player,
                candidate ->
                    candidate.is(this)
            );

        if (!held.isEmpty())
        {
            return held;
        }

        // Then scans the non-equipment slots in order and returns the first matching stack itself,
        // so shrinking it changes the inventory.
        for (
            ItemStack stack
                : player.getInventory()
                .getNonEquipmentItems()
        )
        {
            if (stack.is(this))
            {
                return stack;
            }
        }

        // EMPTY tells callers that no ammo was found.
        return ItemStack.EMPTY;
    }
}
