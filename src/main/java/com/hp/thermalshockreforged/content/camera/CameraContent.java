/*
 * Declares deferred registrations in the thermal_shock_reforged namespace: the two camera items,
 * the quest loot bundle item and the cam_photo particle type. register attaches both deferred
 * registers to the given event bus. The public holders resolve only after that registration has
 * run.
 */
package com.hp.thermalshockreforged.content.camera;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class CameraContent {
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    private static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister
            .create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");

    /**
     * The boolean passed to CameraItem is the only thing that differs between the two cameras:
     * true for e_xpolar_camera and false for wide_angle.
     */
    public static final DeferredItem<CameraItem> CAMERA = ITEMS.register("e_xpolar_camera",
            () -> new CameraItem(true));
    public static final DeferredItem<CameraItem> WIDE_ANGLE = ITEMS.register("wide_angle",
            () -> new CameraItem(false));
    public static final DeferredItem<QuestLootBundleItem> BUNDLE = ITEMS.register(
            "leaf_it_to_me_loot_bundle",
            QuestLootBundleItem::new);
    /**
     * In vanilla, the true argument of SimpleParticleType is the override-limiter flag, which lets
     * these particles show even when the particle setting would otherwise cull them.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> CAM_PHOTO = PARTICLES.register(
            "cam_photo",
            () -> new SimpleParticleType(true));

    /**
     * Both registers must be attached here; otherwise the items and the particle are never
     * registered and their holders cannot resolve.
     */
    public static void register(IEventBus bus) {
        ITEMS.register(bus);
        PARTICLES.register(bus);
    }
}
