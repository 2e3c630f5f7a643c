/*
 * A single-stack food item that also charges like a bow to fire gore flayer orbs, using
 * gore_projectile items as ammo. use starts charging only in creative mode or when ammo is found.
 * If the player releases early, releaseUsing turns the charge time into bow power, fires through
 * GoreFlayerOrbEntity.shoot and uses up one unit of ammo. Holding it through the full use time
 * eats it instead, and the eater then has a 25% chance to set off FaunaExplosions.explode.
 */
package com.hp.thermalshockreforged.entity.fauna;

import com.hp.thermalshockreforged.ModRegistration;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public final class RawTorpedoItem extends Item {
    public RawTorpedoItem() {
        super(ModRegistration.item().stacksTo(1).food(new FoodProperties.Builder().nutrition(12).saturationModifier(2).build()));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltipAdder, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltipAdder, flag);
        tooltipAdder.accept(Component.translatable("item.thermal_shock_reforged.raw_torpedo.description_0"));
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Without creative mode or ammo this returns FAIL, so neither charging nor eating begins.
        if (player.getAbilities().instabuild || !this.findAmmo(player).isEmpty()) {
            player.startUsingItem(hand);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.FAIL;
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        var result = super.finishUsingItem(stack, level, entity);
        // The roll happens only on the server, after the food has been eaten. nextDouble below
        // 0.25 triggers the explosion for the eater.
        if (!level.isClientSide() && level.getRandom().nextDouble() < 0.25) {
            FaunaExplosions.explode(entity, 1);
        }
        return result;
    }

    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof ServerPlayer player)) {
            return false;
        }

        // Ticks held (use duration minus timeLeft) go through the vanilla bow curve. Three ticks
        // give about 0.11 and pass the 0.1 threshold, two ticks do not, and 20 ticks reach full
        // power of 1.0.
        float power = BowItem.getPowerForTime(this.getUseDuration(stack, entity) - timeLeft);
        if (power < 0.1f) {
            return false;
        }

        // Ammo is looked up again at release because the inventory may have changed while
        // charging.
        var ammo = this.findAmmo(player);
        if (!player.getAbilities().instabuild && ammo.isEmpty()) {
            return false;
        }

        var orb = GoreFlayerOrbEntity.shoot(level, entity, power);
        // Creative shots use no ammo, and the orb can only be picked up in creative.
        if (player.getAbilities().instabuild) {
            orb.pickup = AbstractArrow.Pickup.CREATIVE_ONLY;
        } else if (ammo.isDamageableItem()) {
            ammo.hurtAndBreak(1, player.level(), player, item -> {});
            if (ammo.isEmpty()) {
                player.getInventory().removeItem(ammo);
            }
        } else {
            ammo.shrink(1);
            if (ammo.isEmpty()) {
                player.getInventory().removeItem(ammo);
            }
        }
        return false;
    }

    /**
     * Looks for a held gore_projectile first, then searches the non-equipment inventory in order,
     * and returns EMPTY if none is found. Callers shrink or damage the returned stack directly, so
     * it must be the stack in the inventory itself.
     */
    private ItemStack findAmmo(Player player) {
        var ammo = ProjectileWeaponItem.getHeldProjectile(player, item -> item.is(FaunaEntities.item("gore_projectile")));
        if (!ammo.isEmpty()) {
            return ammo;
        }
        for (var item : player.getInventory().getNonEquipmentItems()) {
            if (item.is(FaunaEntities.item("gore_projectile"))) {
                return item;
            }
        }
        return ItemStack.EMPTY;
    }
}
