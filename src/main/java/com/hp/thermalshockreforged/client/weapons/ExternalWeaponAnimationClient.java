/*
 * Plays animations requested through a stack's custom data on this mod's animated weapons, checked
 * on every client player tick for both hands. playerTick filters for supported GeoItems and reads
 * the request string. observe then compares the request with the last one stored on that stack
 * instance's animation manager and drives its "procedure" controller. Because the stored value
 * persists across ticks, a request left in the tag acts once, when it changes, not on every tick.
 * A true result from observe only adds a debug log line.
 */
package com.hp.thermalshockreforged.client.weapons;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animatable.GeoItem;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.constant.dataticket.DataTicket;
import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.Set;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "thermal_shock_reforged", value = Dist.CLIENT)
public final class ExternalWeaponAnimationClient {
    /**
     * Registry paths of the items that can be driven this way. A GeoItem outside this set, or from
     * another namespace, is ignored even if it carries a request.
     */
    private static final Set<String> SUPPORTED = Set.of(
            "blinding_lantern", "bloodstone_halberd", "buzzsaw", "carbor_gl", "carborundum_halberd",
            "carborundum_spear", "cobalt_thermoblaster", "core_eject_flare_gun", "flintsteel_rifle",
            "hailfall", "hi_volt_lance", "jelly_umbrella", "legendary_jelly_umbrella", "liteprism_laser",
            "magnetic_crossbow", "net_launcher", "piston_gauntlet", "ruby_spear", "speleothem",
            "sylvia_rifle", "the_judge", "thistle_bow", "titanium_mace", "volcano",
            "zap_gauntlet", "zenith_crossbow", "zenith_thermoblaster");
    /**
     * Key under which observe keeps the last request it saw on each animation manager, so the
     * comparison carries over between ticks.
     */
    private static final DataTicket<String> OBSERVED =
            DataTicket.create("thermal_shock_reforged:external_weapon_animation", String.class);
    /**
     * Every request is registered under this one trigger name just before it is triggered.
     */
    private static final String EXTERNAL = "thermal_shock_reforged:external";

    private ExternalWeaponAnimationClient() {}

    @SubscribeEvent
    public static void playerTick(PlayerTickEvent.Pre event) {
        Player player = event.getEntity();
        // The event can fire for server-side players too; only client-side ones go on.
        if (!player.level().isClientSide()) return;
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (!(stack.getItem() instanceof GeoItem item)) continue;
            Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            if (!id.getNamespace().equals("thermal_shock_reforged") || !SUPPORTED.contains(id.getPath())) continue;

            long instance = GeoItem.getId(stack);
            // Long.MAX_VALUE is taken as the stack having no animation instance, so there is no
            // manager to drive.
            if (instance == Long.MAX_VALUE) continue;
            AnimatableManager<GeoAnimatable> manager = item.getAnimatableInstanceCache().getManagerForId(instance);
            // A missing custom data component, or a geckoAnim entry that is missing or not a
            // string, reads as "", which observe treats as no request.
            String request = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("geckoAnim").orElse("");
            if (observe(manager, request)) {
                ThermalShockReforged.LOGGER.debug("External weapon animation requested: item={}, instance={}, hand={}, animation={}",
                        id, instance, hand, request);
            }
        }
    }

    // Reacts only when the requested animation differs from the last one seen for this instance.
    static boolean observe(AnimatableManager<?> manager, String request) {
        // Without a "procedure" controller there is nothing to drive. An unchanged request returns
        // false, so a request left in the tag does not restart the animation.
        AnimationController<?> controller = manager.getAnimationControllers().get("procedure");
        if (controller == null || request.equals(manager.getAnimatableData(OBSERVED))) return false;
        // The request is stored before the empty check, so clearing the tag to "" is remembered.
        // Example: the sequence "fire", "fire", "", "fire" reaches the trigger steps only on the
        // first and fourth ticks.
        manager.setAnimatableData(OBSERVED, request);
        if (request.isEmpty()) return false;
        // "empty" works as a stop command: it ends the triggered animation, resets the controller
        // and reports true for the log.
        if (request.equals("empty")) {
            manager.stopTriggeredAnimation("procedure", null);
            controller.reset();
            return true;
        }
        RawAnimation animation = RawAnimation.begin().thenPlay(request);
        // If the same animation is still playing as a triggered animation, it is left running
        // rather than restarted.
        if (animation.equals(controller.getCurrentRawAnimation()) && controller.isPlayingTriggeredAnimation()) return false;
        // Stopping and resetting first means the new trigger starts on a cleared controller.
        manager.stopTriggeredAnimation("procedure", null);
        controller.reset();
        controller.triggerableAnim(EXTERNAL, animation);
        // The trigger call's result becomes observe's result, which playerTick uses only to decide
        // whether to log.
        return controller.triggerAnimation(EXTERNAL);
    }
}
