/*
 * A GeckoLib-animated gun item with two variants chosen by the constructor flag. Both variants
 * fire when swung, and the hailfall variant also fires when use starts and on each inventory tick
 * while it is being used from the main hand. Every shot goes through fire, which checks the shared
 * item cooldown and the light-round ammo, spawns the variant's bullet entity, then starts the
 * cooldown, triggers the shot animation, plays sounds and takes a round. Animation instances live
 * in a bounded cache that pruneAnimations and clearAnimations trim or empty.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.geckolib.animatable.GeoItem;
import com.geckolib.animatable.client.GeoRenderProvider;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.compat.GeoRenderProviders;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.content.MaterialContent;

import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.registries.DeferredItem;

public final class FirearmItem extends Item implements GeoItem {
    /**
     * Selects everything that differs between the variants: durability, use animation and
     * duration, bullet type, damage, spread, cooldown, sound and ammo saving.
     */
    private final boolean hailfall;
    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        GeoRenderProviders.accept(this, consumer);
    }

    /**
     * Returned as this item's GeckoLib instance cache, so every animation state for its stacks is
     * held here.
     */
    private final BoundedItemAnimationCache animations = new BoundedItemAnimationCache(this);

    public FirearmItem(boolean hailfall) {
        super(ModRegistration.item()
                .enchantable(5)
                .durability(hailfall ? 1000 : 920)
                .fireResistant()
                .rarity(Rarity.UNCOMMON));
        this.hailfall = hailfall;
        // Registering as a synced animatable lets triggerAnim calls made on the server in fire
        // reach clients.
        GeoItem.registerSyncedAnimatable(this);
    }

    public boolean isHailfall() {
        return hailfall;
    }

    @Override
    public boolean shouldCauseReequipAnimation(final ItemStack oldStack, final ItemStack newStack, final boolean slotChanged) {
        // Returning false stops the held model from replaying the equip motion when the stack's
        // data changes, such as durability loss after each shot.
        return false;
    }

    @Override
    public ItemUseAnimation getUseAnimation(final ItemStack stack) {
        return hailfall ? ItemUseAnimation.BOW : super.getUseAnimation(stack);
    }

    @Override
    public int getUseDuration(final ItemStack stack, final LivingEntity entity) {
        // A hail use lasts at most 60 ticks, which bounds how long one press keeps the automatic
        // fire in inventoryTick going.
        return hailfall ? 60 : super.getUseDuration(stack, entity);
    }

    @Override
    public InteractionResult use(final Level level, final Player player, final InteractionHand hand) {
        // The parent result is still computed and is returned unchanged for the non-hailfall
        // variant.
        final var result = super.use(level, player, hand);
        if (this.hailfall) {
            // Marking the player as using the item is what inventoryTick checks to keep firing on
            // later ticks.
            player.startUsingItem(hand);
            fire(player, player.getItemInHand(hand));
            return InteractionResult.CONSUME;
        }
        return result;
    }

    @Override
    public boolean onEntitySwing(final ItemStack stack, final LivingEntity wielder, final InteractionHand hand) {
        fire(wielder, stack);
        // False leaves the normal swing handling in place after the shot attempt.
        return false;
    }

    @Override
    public void inventoryTick(final ItemStack stack, final ServerLevel level, final Entity entity, final EquipmentSlot slot) {
        super.inventoryTick(stack, level, entity, slot);
        if (level instanceof ServerLevel server) {
            // Assigns the GeckoLib id to the stack ahead of time, so fire can pass it to
            // triggerAnim.
            GeoItem.getOrAssignId(stack, server);
        }
        // Hailfall keeps firing automatically while the use button is held
        if (slot == EquipmentSlot.MAINHAND && entity instanceof LivingEntity living && (!hailfall || (living.isUsingItem() && living.getUsedItemHand() == InteractionHand.MAIN_HAND))) {
            // Runs whenever a non-hailfall gun is in the main hand, but for hailfall only while it
            // is being used from the main hand.
            HeldWeaponState.refreshNoMelee(living);
            if (hailfall) {
                fire(living, stack);
            }
        }
    }

    private void fire(final LivingEntity wielder, final ItemStack stack) {
        // The cooldown is keyed on the default instance, so all stacks of this item share one
        // cooldown; non-players and client-side calls never fire.
        if (!(wielder instanceof Player player) || !(player.level() instanceof ServerLevel server) || player.getCooldowns().isOnCooldown(getDefaultInstance())) {
            return;
        }
        final Item ammo = (Item) ((DeferredItem<?>) MaterialContent.items().get("light_round")).get();
        final var ammoStack = new ItemStack(ammo);
        // Creative players skip the ammo check; anyone else without a round hears a click and
        // nothing is spawned.
        if (!player.getAbilities().instabuild && !player.getInventory().contains(ammoStack)) {
            server.playSound(null, player.blockPosition(), SoundEvents.STONE_BUTTON_CLICK_ON, SoundSource.NEUTRAL, 1.0F, 5.0F);
            return;
        }

        final FirearmBulletEntity bullet = (FirearmBulletEntity) ((EntityType<?>) (hailfall ? WeaponContent.HAILFALL_BULLET
                : WeaponContent.FLINTSTEEL_RIFLE_BULLET).get()).create(server, EntitySpawnReason.MOB_SUMMONED);
        // If the entity can't be created, or at the addFreshEntity check below, the method returns
        // before any cooldown, sound or ammo use.
        if (bullet == null) {
            return;
        }
        bullet.setOwner(player);
        bullet.setBaseDamage(hailfall ? 0.2F : 1.0);
        bullet.setSilent(true);
        bullet.setCritArrow(false);
        // The bullet starts 1.5 blocks above the player's feet, near eye height.
        bullet.setPos(player.getX(), player.getY() + 1.5, player.getZ());
        final Vec3 look = player.getLookAngle();
        // Speed is 6 for both variants; hailfall adds 2 inaccuracy while the rifle shoots with
        // none.
        bullet.shoot(look.x, look.y, look.z, 6.0F, hailfall ? 2.0F : 0.0F);
        if (!server.addFreshEntity(bullet)) {
            return;
        }

        // Set only after the bullet spawned, so it paces successful shots: with a 5-tick cooldown
        // hailfall fires at most about 4 times a second while held, the rifle about once per 11
        // ticks.
        player.getCooldowns().addCooldown(getDefaultInstance(), hailfall ? 5 : 11);
        triggerAnim(player, GeoItem.getOrAssignId(stack, server), "procedure", "1");
        // The rifle pitch is 1 + nextInt(2), so either 1.0 or 2.0; hailfall always plays at 0.75.
        server.playSound(null, player.blockPosition(), BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", hailfall ? "misc_gun_2" : "flint_gun_25")), SoundSource.NEUTRAL, 1.0F, hailfall ? 0.75F : 1 + server.getRandom().nextInt(2));
        if (!hailfall) {
            // Only the rifle schedules the separate cycling sound at the player's position.
            RifleCycleSoundEntity.submit(server, player.getX(), player.getY(), player.getZ());
        }
        // Hailfall only uses up a round 70% of the time
        if (!player.getAbilities().instabuild && (!hailfall || server.getRandom().nextDouble() < 0.7)) {
            // Removes one matching round, also looking through the player's crafting grid slots.
            player.getInventory().clearOrCountMatchingItems(candidate -> candidate.is(ammo), 1, player.inventoryMenu.getCraftSlots());
        }
    }

    @Override
    public void appendHoverText(final ItemStack stack, final TooltipContext context, final TooltipDisplay display, final Consumer<Component> tooltipAdder, final TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltipAdder, flag);
        tooltipAdder.accept(Component.translatable(hailfall
                ? "tooltip.thermal_shock_reforged.weapon.cryo"
                : "tooltip.thermal_shock_reforged.weapon.pyro"));
        if (hailfall) {
            tooltipAdder.accept(Component.translatable("tooltip.thermal_shock_reforged.weapon.select_fire"));
        }
        tooltipAdder.accept(Component.translatable("tooltip.thermal_shock_reforged.weapon.moderate_speed"));
        tooltipAdder.accept(Component.translatable("tooltip.thermal_shock_reforged.weapon.light_rounds"));
        if (hailfall) {
            tooltipAdder.accept(Component.translatable("tooltip.thermal_shock_reforged.weapon.ammo_saving"));
        }
    }

    public void pruneAnimations() {
        animations.prune();
    }

    public void clearAnimations() {
        animations.clear();
    }

    @Override
    public void registerControllers(final AnimatableManager.ControllerRegistrar controllers) {
        // This controller plays nothing until the server triggers animation "1" through
        // triggerAnim in fire.
        final AnimationController<FirearmItem> procedure = new LegacyAnimationController<>(this, "procedure", 0, state -> PlayState.STOP).triggerableAnim("1", RawAnimation.begin().thenPlay("1"));
        controllers.add(procedure);
        // The idle loop "0" stops while the triggered shot is playing, so the two never run
        // together.
        controllers.add(new LegacyAnimationController<>(this, "idle", 0, state -> procedure.isPlayingTriggeredAnimation() ? PlayState.STOP : state.setAndContinue(RawAnimation.begin().thenLoop("0"))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
