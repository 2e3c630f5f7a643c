/*
 * Registers the growth entity types in one deferred register for the mod namespace, together with
 * the gelshooter's attribute set. register has to be called with the mod event bus: it attaches
 * the register and adds the attribute listener. The holders resolve only after registration has
 * run, and the attribute event then reads GELSHOOTER to map it to GelshooterEntity.attributes.
 */
package com.hp.thermalshockreforged.entity.growth;

import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Entity types of the growth content: the gelshooter that grows from its seed, and the gel bullet
 * it fires.
 */
public final class GrowthEntities {
    /**
     * Every type below goes into this register, which is filled once register has attached it to
     * the mod bus.
     */
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");

    /**
     * Gelshooter: monster category, a 0.6 by 0.8 box, velocity updates sent, tracked up to 64
     * blocks, and updated every 3 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GelshooterEntity>> GELSHOOTER = TYPES.register("gelshooter", () -> EntityType.Builder.of(
        GelshooterEntity::new, MobCategory.MONSTER)
        .sized(0.6F, 0.8F)
        .setShouldReceiveVelocityUpdates(true)
        .clientTrackingRange(64)
        .updateInterval(3)
        .build(ThermalShockReforged.entityKey("gelshooter"))
    );

    /**
     * Position is synced every tick so the bullet's flight looks smooth.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GelshooterBulletEntity>> GELSHOOTER_BULLET = TYPES.register("gelshooter_bullet", () -> EntityType.Builder.<GelshooterBulletEntity>of(
        GelshooterBulletEntity::new, MobCategory.MISC)
        .sized(0.25F, 0.25F)
        .clientTrackingRange(64)
        .updateInterval(1)
        .build(ThermalShockReforged.entityKey("gelshooter_bullet"))
    );

    public static void register(IEventBus modEventBus) {
        TYPES.register(modEventBus);
        // Only the gelshooter receives attributes; the bullet is registered without any.
        modEventBus.addListener(GrowthEntities::attributes);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        // Builds the gelshooter's set from GelshooterEntity.attributes when the attribute creation
        // event fires.
        event.put(GELSHOOTER.get(), GelshooterEntity.attributes().build());
    }

    /**
     * Holds statics only and is never instantiated.
     */
    private GrowthEntities() {}
}
