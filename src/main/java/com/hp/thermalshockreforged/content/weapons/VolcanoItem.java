/*
 * Makes a fire-resistant heavy weapon item start a Volcano burst when a player swings it on the
 * server. onEntitySwing checks the cooldown and looks for a heavy round, then hands the shot
 * sequence to VolcanoBurstEntity.submit. Only after a successful submit does it set a 31-tick
 * cooldown, trigger the firing animation and take one round. inventoryTick keeps the stack's
 * animation id assigned and refreshes the held-weapon state while the item is in the main hand.
 * Animations use a bounded cache, where a triggered firing clip pauses the looping idle clip.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.geckolib.animatable.GeoItem;
import com.geckolib.animatable.client.GeoRenderProvider;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.compat.GeoRenderProviders;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.content.MaterialContent;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

public final class VolcanoItem extends Item implements GeoItem {

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        GeoRenderProviders.accept(this, consumer);
    }

    /**
     * Backs getAnimatableInstanceCache; the prune and clear methods reach the cache only through
     * this field.
     */
    private final BoundedItemAnimationCache animations = new BoundedItemAnimationCache(this);

    public VolcanoItem() {
        super(ModRegistration.item().enchantable(5).durability(920).rarity(Rarity.UNCOMMON).fireResistant());
        // Required for the server-side triggerAnim call in onEntitySwing to reach clients.
        GeoItem.registerSyncedAnimatable(this);
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Suppresses the equip motion whenever the held stack is replaced or changed.
        return false;
    }

    /** Refreshes every carried Volcano's animation identity and cancels melee only while it occupies the main hand. */
    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slot) {
        super.inventoryTick(stack, level, entity, slot);
        if (level instanceof ServerLevel server) GeoItem.getOrAssignId(stack, server);
        // Other slots, including the offhand, get an id but no melee refresh.
        if (slot == EquipmentSlot.MAINHAND && entity instanceof LivingEntity living) {
            HeldWeaponState.refreshNoMelee(living);
        }
    }

    @Override
    public boolean onEntitySwing(ItemStack stack, LivingEntity wielder, InteractionHand hand) {
        // Non-players, the client side and an item still cooling down all return false with no
        // sound and no cost.
        if (!(wielder instanceof Player player) || !(player.level() instanceof ServerLevel level) || player.getCooldowns().isOnCooldown(getDefaultInstance())) return false;

        var ammo = MaterialContent.items().get("heavy_round").get();
        if (!player.getAbilities().instabuild && !player.getInventory().contains(new ItemStack(ammo))) {
            // A survival swing without a heavy round plays a click instead of firing.
            level.playSound(null, player.blockPosition(), SoundEvents.STONE_BUTTON_CLICK_ON, SoundSource.NEUTRAL, 1f, 5f);
            return false;
        }
        // If the burst cannot be created or added, no cooldown is set and no round is taken.
        if (!VolcanoBurstEntity.submit(level, player)) return false;
        // Set through the default instance, matching the cooldown check at the top of this method.
        player.getCooldowns().addCooldown(getDefaultInstance(), 31);
        triggerAnim(player, GeoItem.getOrAssignId(stack, level), "procedure", "1");
        if (!player.getAbilities().instabuild) {
            player.getInventory().clearOrCountMatchingItems(
                    item -> item.is(ammo), 1, player.inventoryMenu.getCraftSlots());
        }
        // Always false, so the swing itself goes ahead normally.
        return false;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltip, flag);
        // Three translated lines, with keys ending in description_0 through description_2.
        for (int i = 0; i < 3; i++) {
            tooltip.accept(Component.translatable("item.thermal_shock_reforged.volcano.description_" + i));
        }
    }

    public void pruneAnimations() {
        animations.prune();
    }

    public void clearAnimations() {
        animations.clear();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The firing controller never plays on its own and runs clip 1 only when onEntitySwing
        // triggers it.
        var procedure = new LegacyAnimationController<VolcanoItem>(
                this, "procedure", 0, state -> PlayState.STOP)
                .triggerableAnim("1", RawAnimation.begin().thenPlay("1"));
        controllers.add(procedure);
        // Idle loops clip 0 but stops while the triggered firing clip plays.
        controllers.add(new LegacyAnimationController<>(this, "idle", 0,
                state -> procedure.isPlayingTriggeredAnimation()
                        ? PlayState.STOP
                        : state.setAndContinue(RawAnimation.begin().thenLoop("0"))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
