/*
 * Makes a held bow item fire a beam line on use, on swing, and on each tick while it stays in use,
 * once server-side checks pass. use, onEntitySwing and onUseTick all lead into fire. fire checks
 * the server level, the item cooldown and the presence of a specialized round. It spends a round
 * only when ThistleBeamEntity reports at least one emitted beam. The 11-tick cooldown set by fire
 * decides which of the repeated onUseTick calls actually shoot. Animation state lives in a bounded
 * cache, where a triggered firing clip pauses the looping idle clip.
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
import com.hp.thermalshockreforged.entity.projectile.ThistleBeamEntity;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public final class ThistleBowItem extends Item implements GeoItem {

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        GeoRenderProviders.accept(this, consumer);
    }

    /**
     * Backs getAnimatableInstanceCache; pruneAnimations and clearAnimations reach the cache only
     * through this field.
     */
    private final BoundedItemAnimationCache animations = new BoundedItemAnimationCache(this);

    public ThistleBowItem() {
        super(ModRegistration.item().enchantable(5).durability(1000).rarity(Rarity.UNCOMMON));
        // Registering as a synced animatable lets the server-side triggerAnim call in fire reach
        // clients.
        GeoItem.registerSyncedAnimatable(this);
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Returning false keeps the held model from replaying the equip motion whenever the stack
        // in hand is replaced or modified.
        return false;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        // Use lasts at most 20 ticks; onUseTick keeps calling fire during that span, and the
        // 11-tick cooldown decides which calls actually shoot.
        return 20;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        var stack = player.getItemInHand(hand);
        // Use starts before the first shot so that later onUseTick calls find this stack as the
        // use item; CONSUME is returned even when fire shoots nothing.
        player.startUsingItem(hand);
        fire(player, stack);
        return InteractionResult.CONSUME;
    }

    @Override
    public boolean onEntitySwing(ItemStack stack, LivingEntity wielder, InteractionHand hand) {
        // Swinging fires too; returning false leaves the normal swing handling in place.
        if (wielder instanceof Player player) fire(player, stack);
        return false;
    }

    @Override
    public void onUseTick(Level level, LivingEntity user, ItemStack stack, int remaining) {
        super.onUseTick(level, user, stack, remaining);
        // The reference comparison skips ticks where a different stack instance is being used, and
        // users that are not players never fire.
        if (user.getUseItem() != stack || !(user instanceof Player player)) return;
        // Refreshed on every use tick so the held-weapon state stays current for as long as the
        // bow is in use.
        HeldWeaponState.refreshNoMelee(user);
        fire(player, stack);
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity holder, EquipmentSlot slot) {
        super.inventoryTick(stack, level, holder, slot);
        // Assigning the GeckoLib id here means the stack already has one when fire triggers an
        // animation.
        if (level instanceof ServerLevel server) GeoItem.getOrAssignId(stack, server);
    }

    private void fire(Player player, ItemStack stack) {
        // Client-side calls stop here; the cooldown is read through the default instance, the same
        // stack that is passed to addCooldown below.
        if (!(player.level() instanceof ServerLevel level) || player.getCooldowns().isOnCooldown(getDefaultInstance())) return;
        var ammo = MaterialContent.items().get("specialized_round").get();
        // Creative players skip both this ammo check and the ammo cost further down.
        if (!player.getAbilities().instabuild && !player.getInventory().contains(new ItemStack(ammo))) return;
        int emitted = ThistleBeamEntity.fireWeaponLine(level, player);
        // Zero emitted beams means nothing was fired, so no cooldown, animation, sound or ammo
        // cost follows.
        if (emitted == 0) return;
        player.getCooldowns().addCooldown(getDefaultInstance(), 11);
        // The controller name and clip name must match those registered in registerControllers.
        triggerAnim(player, GeoItem.getOrAssignId(stack, level), "procedure", "1");
        level.playSound(null, player.blockPosition(), SoundEvents.CROSSBOW_SHOOT, SoundSource.NEUTRAL, 1f, 1f);
        level.playSound(null, player.blockPosition(),
                net.minecraft.sounds.SoundEvents.CROSSBOW_QUICK_CHARGE_1.value(), SoundSource.NEUTRAL, 1f, 1f);
        if (!player.getAbilities().instabuild) {
            // Removes at most one matching round, searching the player's crafting grid slots as
            // well as the inventory.
            player.getInventory().clearOrCountMatchingItems(
                    item -> item.is(ammo), 1, player.inventoryMenu.getCraftSlots());
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltip, flag);
        // Adds five translated lines, with keys ending in description_0 through description_4.
        for (int i = 0; i < 5; i++) {
            tooltip.accept(Component.translatable("item.thermal_shock_reforged.thistle_bow.description_" + i));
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
        // The firing controller never plays on its own and runs clip 1 only when triggered.
        var procedure = new LegacyAnimationController<ThistleBowItem>(
                this, "procedure", 0, state -> PlayState.STOP)
                .triggerableAnim("1", RawAnimation.begin().thenPlay("1"));
        controllers.add(procedure);
        // Idle loops clip 0 but stops while the triggered firing clip plays, so the two clips
        // never overlap.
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
