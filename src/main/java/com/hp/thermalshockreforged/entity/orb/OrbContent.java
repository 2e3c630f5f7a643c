/*
 * Declares the orb entity types and one particle type in two deferred registers, then gives the
 * two living orbs their attributes. register must attach both registers and the attribute listener
 * to the bus before any holder's get() is used. The whistler note is a miscellaneous-category
 * entity with no attribute entry, while both orbs are monsters sharing one attribute set.
 */
package com.hp.thermalshockreforged.entity.orb;

import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class OrbContent {
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");
    /**
     * The false flag means this particle does not bypass the client's particle-count limit.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BLUE_X_BLAST = PARTICLES.register("blue_x_blast", () -> new SimpleParticleType(false));
    /**
     * Stopper and mover orbs use identical settings: a 0.6 by 1.8 hitbox, fire immunity at type
     * level, a 64-block tracking range and updates every 3 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<StopperOrbEntity>> STOPPER_ORB = TYPES.register("stopper_orb", () -> EntityType.Builder.of(StopperOrbEntity::new, MobCategory.MONSTER)
            .sized(0.6F, 1.8F).clientTrackingRange(64).updateInterval(3).fireImmune().build(ThermalShockReforged.entityKey("stopper_orb")));
    public static final DeferredHolder<EntityType<?>, EntityType<MoverOrbEntity>> MOVER_ORB = TYPES.register("mover_orb", () -> EntityType.Builder.of(MoverOrbEntity::new, MobCategory.MONSTER)
            .sized(0.6F, 1.8F).clientTrackingRange(64).updateInterval(3).fireImmune().build(ThermalShockReforged.entityKey("mover_orb")));
    /**
     * The explicit type witness lets the builder infer the note's entity type. An update interval
     * of 1 syncs its position every tick instead of every third.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<WhistlerNoteEntity>> WHISTLER_NOTE = TYPES.register("whistler_note", () -> EntityType.Builder.<WhistlerNoteEntity>of(WhistlerNoteEntity::new, MobCategory.MISC)
            .sized(0.5F, 0.5F).clientTrackingRange(64).updateInterval(1).build(ThermalShockReforged.entityKey("whistler_note")));

    private OrbContent() {
    }

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        PARTICLES.register(bus);
        bus.addListener(OrbContent::attributes);
    }

    /**
     * Each orb gets a fresh build of the same supplier, so both have 1 health and 0.3 flying
     * speed.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(STOPPER_ORB.get(), OrbEntityBase.createAttributes().build());
        event.put(MOVER_ORB.get(), OrbEntityBase.createAttributes().build());
    }
}
