/*
 * Registers the thermite detonation entity type through a deferred register in the
 * "thermal_shock_reforged" namespace. register(bus) must be called during mod setup so that
 * DETONATION resolves before anything calls get() on it.
 */
package com.hp.thermalshockreforged.world.thermite;

import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ThermiteContent {
    private static final DeferredRegister<EntityType<?>> TYPES =
        DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    /**
     * This is a near-zero-size, fire-immune marker that cannot be summoned by command and has a
     * client tracking range of 0.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ThermiteDetonationEntity>> DETONATION =
        TYPES.register("thermite_detonation", () -> EntityType.Builder.of(ThermiteDetonationEntity::new, MobCategory.MISC)
            .noSummon().fireImmune().sized(.01F, .01F).clientTrackingRange(0).updateInterval(20)
            .build(ThermalShockReforged.entityKey("thermite_detonation")));

    private ThermiteContent() {
    }

    public static void register(IEventBus bus) {
        TYPES.register(bus);
    }
}
