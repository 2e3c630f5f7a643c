/*
 * Registers two small monster entity types, moonoid and starrite, in a deferred entity-type
 * register, supplies their attribute sets when the attribute-creation event fires, and listens for
 * attack attempts. The holders resolve only after register has attached the deferred register to
 * the bus. That is why their get() calls sit inside the event handler rather than in static setup.
 */
package com.hp.thermalshockreforged.entity.moonoid;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.combat.AttackAttemptEvent;
import com.hp.thermalshockreforged.entity.starrite.StarriteEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class LunarFaunaContent {
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    /**
     * Both types share a 0.4 by 0.4 hitbox, a 64-block tracking range and position updates every 3
     * ticks. Each builder lambda runs only when the register fires.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MoonoidEntity>> MOONOID = TYPES.register("moonoid", () -> EntityType.Builder.of(MoonoidEntity::new, MobCategory.MONSTER)
            .sized(0.4F, 0.4F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3).build(ThermalShockReforged.entityKey("moonoid")));
    public static final DeferredHolder<EntityType<?>, EntityType<StarriteEntity>> STARRITE = TYPES.register("starrite", () -> EntityType.Builder.of(StarriteEntity::new, MobCategory.MONSTER)
            .sized(0.4F, 0.4F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3).build(ThermalShockReforged.entityKey("starrite")));

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        bus.addListener(LunarFaunaContent::attributes);
        // This listener goes on NeoForge's global bus, unlike the two lines above, which use the
        // bus passed in.
        NeoForge.EVENT_BUS.addListener(LunarFaunaContent::attack);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(MOONOID.get(), MoonoidEntity.attributes().build());
        event.put(STARRITE.get(), StarriteEntity.attributes().build());
    }

    /**
     * Cancels only when the target is a moonoid and the source's entity is a starrite. Every other
     * pairing, including a moonoid hitting a starrite, is left as it is.
     */
    private static void attack(AttackAttemptEvent event) {
        if (event.getEntity() instanceof MoonoidEntity && event.getSource().getEntity() instanceof StarriteEntity) {
            event.setCanceled(true);
        }
    }

    private LunarFaunaContent() {
    }
}
