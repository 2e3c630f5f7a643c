/*
 * Defines a held launcher that fires through GrenadeBulletEntity.fireWeaponShot and spends one
 * heavy_round per shot unless the player has instabuild. Right-click starts a 60-tick bow-style
 * use, and onUseTick tries to fire on every tick of it, so the 6-tick cooldown set by fire paces
 * the burst. Left-click swings also go through fire. fire does every check (server side, cooldown,
 * ammo, successful shot) before it sets the cooldown, triggers the procedure animation, plays a
 * sound and removes the ammo. Animation state lives in a BoundedItemAnimationCache, and two
 * GeckoLib controllers keep the shot animation apart from the idle loop.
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
import com.hp.thermalshockreforged.entity.projectile.GrenadeBulletEntity;

import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public final class CarborGlItem extends Item implements GeoItem {
    /**
     * Instance cache handed to GeckoLib. pruneAnimations and clearAnimations manage it from
     * outside.
     */
    private final BoundedItemAnimationCache animations = new BoundedItemAnimationCache(this);

    public CarborGlItem() {
        super(ModRegistration.item()
                .enchantable(5)
                .durability(1_000)
                .fireResistant()
                .rarity(Rarity.UNCOMMON));
        // Registers the item for synced animations, so triggerAnim calls made on the server reach
        // clients.
        GeoItem.registerSyncedAnimatable(this);
    }

    /**
     * Returning false stops the hand from re-equipping each time the stack changes, such as when
     * durability drops.
     */
    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return false;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.BOW;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        // Upper bound on one continuous use. With the 6-tick cooldown, that allows roughly ten
        // shots per hold.
        return 60;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Without ammo, fire still runs so the server plays the empty click, and the use is
        // refused instead of started.
        if (!this.hasAmmo(player)) {
            this.fire(player, stack);
            return InteractionResult.FAIL;
        }
        // The use starts before firing so that onUseTick can continue the burst on later ticks.
        player.startUsingItem(hand);
        this.fire(player, stack);
        return InteractionResult.CONSUME;
    }

    @Override
    public boolean onEntitySwing(ItemStack stack, LivingEntity wielder, InteractionHand hand) {
        // Left-click swings fire too. Returning false leaves normal swing handling in place.
        if (wielder instanceof Player player) {
            this.fire(player, stack);
        }
        return false;
    }

    @Override
    public void onUseTick(Level level, LivingEntity user, ItemStack stack, int remainingTicks) {
        super.onUseTick(level, user, stack, remainingTicks);
        // Acts only while this exact stack is in use. Stopping once the ammo runs out ends the
        // burst instead of attempting a shot each tick.
        if (user.getUseItem() == stack && user instanceof Player player) {
            HeldWeaponState.refreshNoMelee(user);
            this.fire(player, stack);
            if (!this.hasAmmo(player)) {
                player.stopUsingItem();
            }
        }
    }

    /**
     * Players with instabuild always count as having ammo. Otherwise, one heavy_round anywhere in
     * the inventory is enough.
     */
    private boolean hasAmmo(Player player) {
        return player.getAbilities().instabuild || player.getInventory()
                .contains(new ItemStack(MaterialContent.items().get("heavy_round").get()));
    }

    private void fire(Player player, ItemStack stack) {
        // Client calls do nothing. The cooldown is keyed on the item's default instance, so all
        // stacks of this item share it.
        if (!(player.level() instanceof ServerLevel level)
                || player.getCooldowns().isOnCooldown(this.getDefaultInstance())) {
            return;
        }
        Item ammo = MaterialContent.items().get("heavy_round").get();
        if (!player.getAbilities().instabuild && !player.getInventory().contains(new ItemStack(ammo))) {
            level.playSound(null, player.blockPosition(), SoundEvents.STONE_BUTTON_CLICK_ON,
                    SoundSource.NEUTRAL, 1.0F, 5.0F);
            return;
        }
        // If the shot does not fire, no cooldown, animation, sound or ammo cost follows.
        if (!GrenadeBulletEntity.fireWeaponShot(level, player)) {
            return;
        }
        player.getCooldowns().addCooldown(this.getDefaultInstance(), 6);
        // Plays triggerable animation 1 on the procedure controller, addressed by this stack's
        // GeckoLib id.
        this.triggerAnim(player, GeoItem.getOrAssignId(stack, level), "procedure", "1");
        level.playSound(null, player.blockPosition(),
                BuiltInRegistries.SOUND_EVENT.getValue(
                        Identifier.fromNamespaceAndPath("thermal_shock_reforged", "flareshoot")),
                SoundSource.NEUTRAL, 1.0F, 1.0F);
        if (!player.getAbilities().instabuild) {
            // Removes one heavy_round, searching the crafting grid as well as the main inventory.
            player.getInventory().clearOrCountMatchingItems(candidate -> candidate.is(ammo),
                    1, player.inventoryMenu.getCraftSlots());
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> lines, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, lines, flag);
        // Adds description_0 through description_2 below the default tooltip.
        for (int index = 0; index < 3; index++) {
            lines.accept(Component.translatable(
                    "item.thermal_shock_reforged.carbor_gl.description_" + index));
        }
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        GeoRenderProviders.accept(this, consumer);
    }

    public void pruneAnimations() {
        this.animations.prune();
    }

    public void clearAnimations() {
        this.animations.clear();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // procedure stays stopped until triggered, and trigger 1 then plays animation 1 once.
        AnimationController<CarborGlItem> procedure = new LegacyAnimationController<>(
                this, "procedure", 0, state -> PlayState.STOP)
                .triggerableAnim("1", RawAnimation.begin().thenPlay("1"));
        controllers.add(procedure);
        // idle loops animation 0 but stops while a triggered shot plays, so the two never overlap.
        controllers.add(new LegacyAnimationController<>(this, "idle", 0,
                state -> procedure.isPlayingTriggeredAnimation()
                        ? PlayState.STOP
                        : state.setAndContinue(RawAnimation.begin().thenLoop("0"))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animations;
    }
}
