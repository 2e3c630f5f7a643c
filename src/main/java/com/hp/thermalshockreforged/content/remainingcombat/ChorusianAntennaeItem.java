/*
 * Helmet armor animated through GeckoLib, whose one-shot animations are started from outside by a
 * "geckoAnim" string in the stack's custom data. Two controllers share a small state array.
 * "controller" loops "0" while nothing else plays. "procedureController" reads the requested name
 * on every update, starts it once when the name changes, and clears the playing slot when the
 * animation finishes or when "empty" is requested. inventoryTick assigns the stack its GeckoLib id
 * on the server, and the managers sit in a CombatAnimationCache trimmed by pruneAnimations.
 */
package com.hp.thermalshockreforged.content.remainingcombat;

import com.geckolib.animatable.GeoItem;
import com.geckolib.animatable.client.GeoRenderProvider;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.compat.GeoRenderProviders;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.compat.TsrDataTickets;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.equipment.ArmorType;

public final class ChorusianAntennaeItem extends Item implements GeoItem {
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        GeoRenderProviders.accept(this, consumer);
    }

    private final CombatAnimationCache animations = new CombatAnimationCache(this);

    public ChorusianAntennaeItem() {
        super(ModRegistration.item().humanoidArmor(RemainingCombatContent.ANTENNAE_MATERIAL.value(), ArmorType.HELMET));
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slot) {
        super.inventoryTick(stack, level, entity, slot);
        if (level instanceof ServerLevel serverLevel) {
            GeoItem.getOrAssignId(stack, serverLevel);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltipAdder, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltipAdder, flag);
        tooltipAdder.accept(Component.translatable("item.thermal_shock_reforged.chorusian_antennae_helmet.description_0"));
    }

    public void pruneAnimations() {
        animations.prune();
    }

    public void clearAnimations() {
        animations.clear();
    }

    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // [0]: last requested animation, [1]: animation currently playing
        final String[] activeState = {"", ""};
        // The idle loop stops as soon as the procedure controller marks an animation as playing,
        // so the two never run together.
        controllers.add(new LegacyAnimationController<>(this, "controller", 5, state -> activeState[1].isEmpty()
                ? state.setAndContinue(RawAnimation.begin().thenLoop("0"))
                : PlayState.STOP));
        controllers.add(new LegacyAnimationController<>(this, "procedureController", 5, state -> {
            ItemStack armor = state.getData(TsrDataTickets.ITEMSTACK);
            // A missing stack or a missing key reads as the empty string, which asks for nothing.
            String animation = armor == null
                    ? ""
                    : armor.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()
                    .getString("geckoAnim").orElse("");
            // "empty" works as a cancel: it halts any running one-shot and forgets the last
            // request, so asking for the same name again starts it afresh.
            if (animation.equals("empty")) {
                if (!activeState[1].isEmpty()) {
                    state.getController().forceAnimationReset();
                    ThermalShockReforged.LOGGER.debug("External antennae armor animation cancelled: animation={}", activeState[1]);
                }
                activeState[0] = "";
                activeState[1] = "";
                return PlayState.STOP;
            }
            // A name restarts only when it differs from the last request. If the data holds
            // "swing" over many updates, it plays once. To replay it, the data must first change
            // to something else, even "" for one update.
            if (!animation.isEmpty() && !animation.equals(activeState[0])) {
                state.getController().forceAnimationReset();
                state.getController().setAnimation(RawAnimation.begin().thenPlay(animation));
                activeState[1] = animation;
            } else if (state.getController().getAnimationState() == LegacyAnimationController.State.STOPPED) {
                activeState[1] = "";
            }
            activeState[0] = animation;
            return activeState[1].isEmpty() ? PlayState.STOP : PlayState.CONTINUE;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
