/*
 * Declares the icebreaker pulse entity type in a deferred register under the mod namespace;
 * register has to be handed the mod event bus during startup, and only after registration has run
 * can ICEBREAKER_PULSE.get() return the type that the pulse code spawns.
 */
package com.hp.thermalshockreforged.content.icebreaker;

import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class IcebreakerContent {
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    /**
     * Built as an unsummonable, fire-immune, almost sizeless entity with a client tracking range
     * of zero.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<IcebreakerPulseEntity>> ICEBREAKER_PULSE = ENTITIES.register("icebreaker_pulse",
            () -> EntityType.Builder.of(IcebreakerPulseEntity::new, MobCategory.MISC).noSummon().fireImmune().sized(0.01f, 0.01f)
                    .clientTrackingRange(0).updateInterval(20)
                    .build(ThermalShockReforged.entityKey("icebreaker_pulse")));
    private IcebreakerContent() { }
    public static void register(IEventBus bus) { ENTITIES.register(bus); }
}
