/*
 * Registers the icidroviathan entity type under the mod namespace and supplies its attribute map.
 * register attaches the deferred register to the given bus and adds the attribute listener, so it
 * has to run before the bus fires its registration and attribute events. The listener pairs the
 * registered type with the builder from IcidroviathanEntity.attributes().
 */
package com.hp.thermalshockreforged.entity.icidroviathan;

import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class IcidroviathanContent {
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");

    public static final DeferredHolder<EntityType<?>, EntityType<IcidroviathanEntity>> ICIDROVIATHAN =
            TYPES.register("icidroviathan", () -> EntityType.Builder
                    .of(IcidroviathanEntity::new, MobCategory.MONSTER)
                    .sized(2F, 1.5F)
                    .fireImmune()
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(ThermalShockReforged.entityKey("icidroviathan")));

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        bus.addListener(IcidroviathanContent::attributes);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        // The holder is resolved here because attribute creation runs after entity types are
        // registered.
        event.put(ICIDROVIATHAN.get(), IcidroviathanEntity.attributes().build());
    }

    private IcidroviathanContent() {
    }
}
