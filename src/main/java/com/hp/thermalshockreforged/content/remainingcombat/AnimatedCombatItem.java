/*
 * Base for combat items that animate through GeckoLib with two controllers: a "procedure"
 * controller that only plays the triggered one-shot animation "1", and an "idle" controller that
 * loops "0" whenever no triggered animation is running. Subclasses call animate to fire the
 * one-shot, which works only on the server. Each tick on the server, inventoryTick gives the stack
 * a GeckoLib id. The animation managers for each stack live in a CombatAnimationCache, which
 * pruneAnimations trims and clearAnimations empties.
 */
package com.hp.thermalshockreforged.content.remainingcombat;

import com.geckolib.animatable.GeoItem;
import com.geckolib.animatable.client.GeoRenderProvider;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.hp.thermalshockreforged.compat.GeoRenderProviders;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public abstract class AnimatedCombatItem extends Item implements GeoItem {
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        GeoRenderProviders.accept(this, consumer);
    }

    private final CombatAnimationCache animations = new CombatAnimationCache(this);

    protected AnimatedCombatItem(Properties properties) {
        super(properties);
        GeoItem.registerSyncedAnimatable(this);
    }

    public abstract String modelName();
    public abstract String textureName();

    /**
     * Returns false for every stack change, so the held item does not replay the re-equip motion
     * when only its data changes.
     */
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return false;
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slot) {
        super.inventoryTick(stack, level, entity, slot);
        if (level instanceof ServerLevel serverLevel) {
            GeoItem.getOrAssignId(stack, serverLevel);
        }
    }

    protected void animate(LivingEntity user, ItemStack stack) {
        if (user.level() instanceof ServerLevel serverLevel) {
            // The id ties the trigger to this one stack, and one is assigned first if the stack
            // has none, so only that stack's manager plays the animation.
            triggerAnim(user, GeoItem.getOrAssignId(stack, serverLevel), "procedure", "1");
        }
    }

    public void pruneAnimations() {
        animations.prune();
    }

    public void clearAnimations() {
        animations.clear();
    }

    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Its state handler always returns STOP, so this controller plays nothing on its own and
        // runs only when animate triggers "1".
        AnimationController<AnimatedCombatItem> procedureController = new LegacyAnimationController<>(this, "procedure", 0, state -> PlayState.STOP)
                .triggerableAnim("1", RawAnimation.begin().thenPlay("1"));
        controllers.add(procedureController);
        // Checks the procedure controller on every update, yielding to the one-shot while it plays
        // and going back to the "0" loop once it ends.
        controllers.add(new LegacyAnimationController<>(this, "idle", 0, state -> procedureController.isPlayingTriggeredAnimation()
                ? PlayState.STOP
                : state.setAndContinue(RawAnimation.begin().thenLoop("0"))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
