/*
 * Declares the entity types and particle types the projectile package adds, as lazy entries in two
 * deferred registers under the thermal_shock_reforged namespace, and exposes each one as a holder
 * that other code reads with get(). Nothing is created until register(IEventBus) attaches both
 * registers to the mod event bus, so that call has to run while the mod is being constructed,
 * before any holder is read. The same call hooks attributes, which gives the two bomb types their
 * attribute sets when the attribute creation event fires. Each entity factory is a constructor
 * reference taking (EntityType, Level), so every entity class registered here has to keep a
 * constructor with that shape.
 */
package com.hp.thermalshockreforged.entity.projectile;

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

/** Projectile and task entity registrations. */
public final class ProjectileContent {
    /**
     * Holds only static registrations and is never instantiated.
     */
    private ProjectileContent() {
    }

    /**
     * Entity types, where the first argument of each register call below is the id path under this
     * namespace; the supplier runs when the registry event fires, not when the class loads.
     */
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    /**
     * Particle types, attached to the bus together with the entity types in register(IEventBus).
     */
    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");

    /**
     * Magnetic bomb: MONSTER category, fire immune, a 0.8 block cube, tracked by clients within 64
     * chunks and resynced every 3 ticks; its attributes come from attributes(false) in the
     * listener below.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MagneticBombEntity>> MAGNETIC_BOMB =
            TYPES.register("magnetic_bomb", () -> EntityType.Builder.<MagneticBombEntity>of(MagneticBombEntity::new, MobCategory.MONSTER)
                    .fireImmune()
                    .sized(0.8F, 0.8F)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(ThermalShockReforged.entityKey("magnetic_bomb")));

    /**
     * Uses the same MagneticBombEntity::new factory as MAGNETIC_BOMB; in this file the two types
     * differ only in the larger 1.5 block hitbox and in the attribute set built with true instead
     * of false.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MagneticBombEntity>> EPSILON_BOMB =
            TYPES.register("epsilon_bomb", () -> EntityType.Builder.<MagneticBombEntity>of(MagneticBombEntity::new, MobCategory.MONSTER)
                    .fireImmune()
                    .sized(1.5F, 1.5F)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(ThermalShockReforged.entityKey("epsilon_bomb")));

    /**
     * Task entity registered under the id magnetic_detonation_task: noSummon keeps it out of the
     * summon command, it has a 0.01 block box and a tracking range of 0 chunks, and its position
     * is only resynced every 20 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MagneticDetonationEntity>> MAGNETIC_DETONATION =
            TYPES.register("magnetic_detonation_task", () -> EntityType.Builder.<MagneticDetonationEntity>of(MagneticDetonationEntity::new, MobCategory.MISC)
                    .noSummon()
                    .sized(0.01F, 0.01F)
                    .clientTrackingRange(0)
                    .updateInterval(20)
                    .build(ThermalShockReforged.entityKey("magnetic_detonation_task")));

    /**
     * Same task shape as MAGNETIC_DETONATION but with a tracking range of 1 chunk;
     * VolcanoBulletEntity.tick creates these through VolcanoSparkEntity.submit.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<VolcanoSparkEntity>> VOLCANO_SPARK_TASK =
            TYPES.register("volcano_spark_task", () -> EntityType.Builder.<VolcanoSparkEntity>of(VolcanoSparkEntity::new, MobCategory.MISC)
                    .noSummon()
                    .sized(0.01F, 0.01F)
                    .clientTrackingRange(1)
                    .updateInterval(20)
                    .build(ThermalShockReforged.entityKey("volcano_spark_task")));

    /**
     * The bullets and beams from here on share one pattern: MISC category, a 0.5 block box, 64
     * chunk tracking and a position update every tick, so fast shots stay in step on clients.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<com.hp.thermalshockreforged.entity.projectile.BloodBulletEntity>> BLOOD_BULLET =
            TYPES.register("blood_bullet", () -> EntityType.Builder.<com.hp.thermalshockreforged.entity.projectile.BloodBulletEntity>of(com.hp.thermalshockreforged.entity.projectile.BloodBulletEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .build(ThermalShockReforged.entityKey("blood_bullet")));

    public static final DeferredHolder<EntityType<?>, EntityType<com.hp.thermalshockreforged.entity.projectile.FlareBulletEntity>> FLARE_BULLET =
            TYPES.register("flare_bullet", () -> EntityType.Builder.<com.hp.thermalshockreforged.entity.projectile.FlareBulletEntity>of(com.hp.thermalshockreforged.entity.projectile.FlareBulletEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .build(ThermalShockReforged.entityKey("flare_bullet")));

    public static final DeferredHolder<EntityType<?>, EntityType<com.hp.thermalshockreforged.entity.projectile.GrenadeBulletEntity>> GRENADE_BULLET =
            TYPES.register("grenade_bullet", () -> EntityType.Builder.<com.hp.thermalshockreforged.entity.projectile.GrenadeBulletEntity>of(com.hp.thermalshockreforged.entity.projectile.GrenadeBulletEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .build(ThermalShockReforged.entityKey("grenade_bullet")));

    public static final DeferredHolder<EntityType<?>, EntityType<com.hp.thermalshockreforged.entity.projectile.VolcanoBulletEntity>> VOLCANO_BULLET =
            TYPES.register("volcano_bullet", () -> EntityType.Builder.<com.hp.thermalshockreforged.entity.projectile.VolcanoBulletEntity>of(com.hp.thermalshockreforged.entity.projectile.VolcanoBulletEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .build(ThermalShockReforged.entityKey("volcano_bullet")));

    public static final DeferredHolder<EntityType<?>, EntityType<com.hp.thermalshockreforged.entity.projectile.GhostglassSwordBulletEntity>> GHOSTGLASS_SWORD_BULLET =
            TYPES.register("ghostglass_sword_bullet", () -> EntityType.Builder.<com.hp.thermalshockreforged.entity.projectile.GhostglassSwordBulletEntity>of(com.hp.thermalshockreforged.entity.projectile.GhostglassSwordBulletEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .build(ThermalShockReforged.entityKey("ghostglass_sword_bullet")));

    public static final DeferredHolder<EntityType<?>, EntityType<com.hp.thermalshockreforged.entity.projectile.MagnetCrossbowBulletEntity>> MAGNET_CROSSBOW_BULLET =
            TYPES.register("magnet_crossbow_bullet", () -> EntityType.Builder.<com.hp.thermalshockreforged.entity.projectile.MagnetCrossbowBulletEntity>of(com.hp.thermalshockreforged.entity.projectile.MagnetCrossbowBulletEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .build(ThermalShockReforged.entityKey("magnet_crossbow_bullet")));

    /**
     * Both thermoblaster bullets use a smaller 0.4 block box;
     * ThermoblasterBulletBase.fireWeaponShot picks this holder or the shotgun one for each shot.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<com.hp.thermalshockreforged.entity.projectile.ThermoblasterBulletEntity>> THERMOBLASTER_BULLET =
            TYPES.register("thermoblaster_bullet", () -> EntityType.Builder.<com.hp.thermalshockreforged.entity.projectile.ThermoblasterBulletEntity>of(com.hp.thermalshockreforged.entity.projectile.ThermoblasterBulletEntity::new, MobCategory.MISC)
                    .sized(0.4F, 0.4F)
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .build(ThermalShockReforged.entityKey("thermoblaster_bullet")));

    public static final DeferredHolder<EntityType<?>, EntityType<com.hp.thermalshockreforged.entity.projectile.ThermoblasterShotgunBulletEntity>> THERMOBLASTER_SHOTGUN_BULLET =
            TYPES.register("thermoblaster_shotgun_bullet", () -> EntityType.Builder.<com.hp.thermalshockreforged.entity.projectile.ThermoblasterShotgunBulletEntity>of(com.hp.thermalshockreforged.entity.projectile.ThermoblasterShotgunBulletEntity::new, MobCategory.MISC)
                    .sized(0.4F, 0.4F)
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .build(ThermalShockReforged.entityKey("thermoblaster_shotgun_bullet")));

    public static final DeferredHolder<EntityType<?>, EntityType<com.hp.thermalshockreforged.entity.projectile.NetBulletEntity>> NET_BULLET =
            TYPES.register("net_bullet", () -> EntityType.Builder.<com.hp.thermalshockreforged.entity.projectile.NetBulletEntity>of(com.hp.thermalshockreforged.entity.projectile.NetBulletEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .build(ThermalShockReforged.entityKey("net_bullet")));

    public static final DeferredHolder<EntityType<?>, EntityType<com.hp.thermalshockreforged.entity.projectile.LiteprismBeamEntity>> LITEPRISM_BEAM =
            TYPES.register("liteprism_beam", () -> EntityType.Builder.<com.hp.thermalshockreforged.entity.projectile.LiteprismBeamEntity>of(com.hp.thermalshockreforged.entity.projectile.LiteprismBeamEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .build(ThermalShockReforged.entityKey("liteprism_beam")));

    public static final DeferredHolder<EntityType<?>, EntityType<com.hp.thermalshockreforged.entity.projectile.ThistleBeamEntity>> THISTLE_BEAM =
            TYPES.register("thistle_beam", () -> EntityType.Builder.<com.hp.thermalshockreforged.entity.projectile.ThistleBeamEntity>of(com.hp.thermalshockreforged.entity.projectile.ThistleBeamEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .build(ThermalShockReforged.entityKey("thistle_beam")));

    /**
     * true sets the particle type's override-limiter flag, so clients show this particle past
     * their usual particle limits; the two types below pass false.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> GREEN_PARTICLE =
            PARTICLES.register("green_particle", () -> new SimpleParticleType(true));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ORANGE_RING_BLAST =
            PARTICLES.register("orange_ring_blast", () -> new SimpleParticleType(false));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> VOLCANO_SPARK =
            PARTICLES.register("volcano_spark", () -> new SimpleParticleType(false));

    /**
     * Has to run once, on the mod event bus: it attaches both deferred registers so their entries
     * exist when the registry events fire, then adds the listener that supplies the bomb
     * attributes.
     */
    public static void register(IEventBus modEventBus) {
        TYPES.register(modEventBus);
        PARTICLES.register(modEventBus);
        modEventBus.addListener(ProjectileContent::attributes);
    }

    /**
     * The attribute event fires after entity types are registered, so get() on the bomb holders
     * resolves here; only the two bomb types get attribute sets, with the boolean choosing the set
     * used for EPSILON_BOMB.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(MAGNETIC_BOMB.get(), MagneticBombEntity.attributes(false).build());
        event.put(EPSILON_BOMB.get(), MagneticBombEntity.attributes(true).build());
    }
}
