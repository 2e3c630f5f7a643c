/*
 * Registers a single entity type, the giant laser test mob, through a deferred entity-type
 * register and supplies its attribute set. Calling register with the mod event bus attaches the
 * deferred register to that bus and adds the attribute listener. The listener reads GIANT_LASER,
 * so it depends on the entity type being registered before attribute creation fires.
 */
package com.hp.thermalshockreforged.entity.giantlaser;

import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class GiantLaserTestContent {
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");

    /**
     * The 3 by 10 block box is scaled by three inside the entity, giving a 9 by 30 hitbox. Clients
     * track it from up to 512 blocks away and receive updates every 3 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GiantLaserTestEntity>> GIANT_LASER = TYPES.register("giant_laser_test",
            () -> EntityType.Builder.of(GiantLaserTestEntity::new, MobCategory.MONSTER)
                    .sized(3F, 10F)
                    .fireImmune()
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(512)
                    .updateInterval(3)
                    .build(ThermalShockReforged.entityKey("giant_laser_test")));

    /**
     * Builds identifiers in the same namespace the registers use.
     */
    public static Identifier id(String path) { return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path); }

    public static void register(IEventBus bus) { TYPES.register(bus);bus.addListener(GiantLaserTestContent::attributes); }

    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(GIANT_LASER.get(), GiantLaserTestEntity.createAttributes().build());
    }

    private GiantLaserTestContent() {}
}
