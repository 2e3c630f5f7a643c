/*
 * Registers the mod's particle types, entity types and spawn eggs through deferred registers, then
 * connects attribute creation and spawn placement rules to the mod event bus. Nothing here is
 * registered until register(bus) is called. The entity holders are shared by the egg suppliers,
 * the attribute table and the placement rules. Two ForecastEntity handlers are also attached to
 * the game-wide NeoForge bus. Each placement rule uses REPLACE and reads the block under the spawn
 * position by its registry namespace and path.
 */
package com.hp.thermalshockreforged.entity;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModEntities {
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    private static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");

    /**
     * In SimpleParticleType the boolean sets whether the particle ignores the client's particle
     * limit; zap, teleport flash and kilo attack set it, the others don't.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ZAP_PARTICLE = PARTICLES.register("zap_attack", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> TELEPORT_FLASH = PARTICLES.register("teleport_flash", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ORB_RED_MED = PARTICLES.register("orb_red_med", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ORB_RED_SMOL = PARTICLES.register("orb_red_smol", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> PROJECTILE_IMPACT = PARTICLES.register("projectile_impact", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BLOOD_PETAL = PARTICLES.register("blood_petal", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> KILO_ATTACK = PARTICLES.register("kilo_attack", () -> new SimpleParticleType(true));

    /**
     * 0.6 by 2 blocks, with velocity updates sent to clients, a client tracking range of 64 and an
     * update every 3 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GalvaniteEntity>> GALVANITE = TYPES.register("galvanite",
            () -> EntityType.Builder.of(GalvaniteEntity::new, MobCategory.MONSTER).sized(.6F, 2)
                    .setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3)
                    .build(ThermalShockReforged.entityKey("galvanite")));
    public static final DeferredHolder<EntityType<?>, EntityType<ForecastEntity>> FORECAST = TYPES.register("forecast",
            () -> EntityType.Builder.of(ForecastEntity::new, MobCategory.MONSTER).sized(.8F, 1.2F)
                    .clientTrackingRange(64).updateInterval(3).build(ThermalShockReforged.entityKey("forecast")));
    /**
     * Fire-immune effect entity registered in the monster category; it gets attributes below but
     * has no spawn egg or placement rule.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ZapWarningEntity>> ZAP = TYPES.register("zap_attack_entity",
            () -> EntityType.Builder.of(ZapWarningEntity::new, MobCategory.MONSTER).sized(1, 1).fireImmune()
                    .setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3)
                    .build(ThermalShockReforged.entityKey("zap_attack_entity")));
    public static final DeferredHolder<EntityType<?>, EntityType<CrystalKoiEntity>> CRYSTAL_KOI = TYPES.register("crystal_koi",
            () -> EntityType.Builder.of(CrystalKoiEntity::new, MobCategory.WATER_AMBIENT).sized(.3F, .3F)
                    .clientTrackingRange(64).updateInterval(3).build(ThermalShockReforged.entityKey("crystal_koi")));
    public static final DeferredHolder<EntityType<?>, EntityType<ScarletRayEntity>> SCARLET_RAY = TYPES.register("scarlet_ray",
            () -> EntityType.Builder.of(ScarletRayEntity::new, MobCategory.WATER_AMBIENT).sized(1, .3F)
                    .clientTrackingRange(64).updateInterval(3).build(ThermalShockReforged.entityKey("scarlet_ray")));
    public static final DeferredHolder<EntityType<?>, EntityType<ProboskerEntity>> PROBOSKER = TYPES.register("probosker",
            () -> EntityType.Builder.of(ProboskerEntity::new, MobCategory.AMBIENT).sized(.9F, 1)
                    .clientTrackingRange(64).updateInterval(3).build(ThermalShockReforged.entityKey("probosker")));
    public static final DeferredHolder<EntityType<?>, EntityType<PondlerEntity>> PONDLER = TYPES.register("pondler",
            () -> EntityType.Builder.of(PondlerEntity::new, MobCategory.WATER_AMBIENT).sized(.6F, .6F)
                    .clientTrackingRange(64).updateInterval(3).build(ThermalShockReforged.entityKey("pondler")));

    static {
        // Each supplier calls get() on an entity holder only when the item register runs, not
        // while this class initializes.
        ITEMS.register("pondler_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(PONDLER.get())));
        ITEMS.register("probosker_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(PROBOSKER.get())));
        ITEMS.register("scarlet_ray_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(SCARLET_RAY.get())));
        ITEMS.register("crystal_koi_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(CRYSTAL_KOI.get())));
        ITEMS.register("forecast_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(FORECAST.get())));
        ITEMS.register("galvanite_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(GALVANITE.get())));
    }

    private ModEntities() {
    }

    /**
     * The three deferred registers and the attribute and placement listeners go on the given mod
     * bus. The ForecastEntity handlers go on NeoForge.EVENT_BUS because they handle game events.
     */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        PARTICLES.register(bus);
        bus.addListener(ModEntities::attributes);
        bus.addListener(ModEntities::spawnPlacements);
        NeoForge.EVENT_BUS.addListener(ForecastEntity::join);
        NeoForge.EVENT_BUS.addListener(ForecastEntity::attack);
    }

    /**
     * Every living entity type registered above needs an entry here, ZAP included, or it has no
     * attribute map.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(PONDLER.get(), PondlerEntity.createAttributes().build());
        event.put(PROBOSKER.get(), ProboskerEntity.createAttributes().build());
        event.put(SCARLET_RAY.get(), ScarletRayEntity.createAttributes().build());
        event.put(CRYSTAL_KOI.get(), CrystalKoiEntity.createAttributes().build());
        event.put(FORECAST.get(), ForecastEntity.createAttributes().build());
        event.put(ZAP.get(), ZapWarningEntity.createAttributes().build());
        event.put(GALVANITE.get(), GalvaniteEntity.createAttributes().build());
    }

    private static void spawnPlacements(RegisterSpawnPlacementsEvent event) {
        // Galvanite spawns only while raining or thundering, and only on the mod's snowy_shale or
        // snowy_cobalt; e.g. rain over vanilla stone fails.
        event.register(GALVANITE.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, position, random) -> (level.getLevel().getWeatherData().isThundering() || level.getLevel().getWeatherData().isRaining())
                        && (BuiltInRegistries.BLOCK.getKey(level.getBlockState(position.below()).getBlock()).getNamespace().equals("thermal_shock_reforged")
                        && BuiltInRegistries.BLOCK.getKey(level.getBlockState(position.below()).getBlock()).getPath().equals("snowy_shale")
                        || BuiltInRegistries.BLOCK.getKey(level.getBlockState(position.below()).getBlock()).getNamespace().equals("thermal_shock_reforged")
                        && BuiltInRegistries.BLOCK.getKey(level.getBlockState(position.below()).getBlock()).getPath().equals("snowy_cobalt")),
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // Needs water at the spawn block and the block above, so one-block-deep water is refused.
        event.register(PONDLER.get(), SpawnPlacementTypes.IN_WATER, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, position, random) -> level.getBlockState(position).is(Blocks.WATER)
                        && level.getBlockState(position.above()).is(Blocks.WATER), RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // Needs grassy_shale or snowy_shale below, a sky view from the position and a bright
        // level; it has no weather condition.
        event.register(PROBOSKER.get(), SpawnPlacementTypes.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, position, random) -> BuiltInRegistries.BLOCK.getKey(level.getBlockState(position.below()).getBlock()).getNamespace().equals("thermal_shock_reforged")
                        && (BuiltInRegistries.BLOCK.getKey(level.getBlockState(position.below()).getBlock()).getPath().equals("grassy_shale")
                        || BuiltInRegistries.BLOCK.getKey(level.getBlockState(position.below()).getBlock()).getPath().equals("snowy_shale"))
                        && level.canSeeSkyFromBelowWater(position) && level.getLevel().isBrightOutside(),
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(CRYSTAL_KOI.get(), SpawnPlacementTypes.IN_WATER, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, position, random) -> level.getBlockState(position).is(Blocks.WATER)
                        && level.getBlockState(position.above()).is(Blocks.WATER), RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(SCARLET_RAY.get(), SpawnPlacementTypes.IN_WATER, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, position, random) -> level.getBlockState(position).is(Blocks.WATER)
                        && level.getBlockState(position.above()).is(Blocks.WATER), RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // Because || binds looser than &&, trial spawner spawns pass outright. Any other reason
        // needs rain or thunder plus snowy_shale or snowy_cobalt below, the same rule as
        // Galvanite.
        event.register(FORECAST.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, position, random) -> reason == EntitySpawnReason.TRIAL_SPAWNER
                        || (level.getLevel().getWeatherData().isThundering() || level.getLevel().getWeatherData().isRaining())
                        && (BuiltInRegistries.BLOCK.getKey(level.getBlockState(position.below()).getBlock()).getNamespace().equals("thermal_shock_reforged")
                        && BuiltInRegistries.BLOCK.getKey(level.getBlockState(position.below()).getBlock()).getPath().equals("snowy_shale")
                        || BuiltInRegistries.BLOCK.getKey(level.getBlockState(position.below()).getBlock()).getNamespace().equals("thermal_shock_reforged")
                        && BuiltInRegistries.BLOCK.getKey(level.getBlockState(position.below()).getBlock()).getPath().equals("snowy_cobalt")),
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }
}
