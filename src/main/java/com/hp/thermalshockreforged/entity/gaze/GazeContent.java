/*
 * Registers three hostile mob types (lanternbearer, lens, spirit), a hidden helper entity for the
 * lanternbearer death blast, two lens particle types and spawn eggs for the three mobs. register
 * attaches the deferred registers and the attribute and spawn-placement listeners to the mod bus.
 * It also adds two game-bus listeners: one turns a spirit's attack attempt on a player into the
 * spirit's own attack routine, and one clears LensEntity's gaze cache when the server stops. The
 * holders resolve only after register has run and registration has taken place.
 */
package com.hp.thermalshockreforged.entity.gaze;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.combat.AttackAttemptEvent;
import com.hp.thermalshockreforged.content.terrain.TerrainContent;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class GazeContent {
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    private static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");

    public static final DeferredHolder<EntityType<?>, EntityType<LanternbearerEntity>> LANTERNBEARER = TYPES.register(
            "lanternbearer",
            () -> EntityType.Builder.of(LanternbearerEntity::new, MobCategory.MONSTER).sized(0.6F, 1.7F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(16).updateInterval(3).build(ThermalShockReforged.entityKey("lanternbearer")));
    /**
     * Lens and spirit use a client tracking range of 64, against 16 for the lanternbearer, so
     * clients keep them in view from much farther away.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<LensEntity>> LENS = TYPES.register("lens", () -> EntityType.Builder.of(LensEntity::new, MobCategory.MONSTER).sized(0.6F, 1.8F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3).build(ThermalShockReforged.entityKey("lens")));
    public static final DeferredHolder<EntityType<?>, EntityType<SpiritEntity>> SPIRIT = TYPES.register("spirit", () -> EntityType.Builder.of(SpiritEntity::new, MobCategory.MONSTER).sized(0.8F, 0.8F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3).build(ThermalShockReforged.entityKey("spirit")));
    /**
     * Helper type for the death countdown. noSummon keeps it out of the summon command. The tiny
     * size, a tracking range of 1 and an update interval of Integer.MAX_VALUE mean clients get
     * next to no position updates for it.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<LanternDeathEntity>> LANTERN_DEATH = TYPES.register(
            "lantern_death_task",
            () -> EntityType.Builder.of(LanternDeathEntity::new, MobCategory.MISC).noSummon().sized(0.1F, 0.1F).clientTrackingRange(1).updateInterval(Integer.MAX_VALUE).build(ThermalShockReforged.entityKey("lantern_death_task")));

    /**
     * The true argument lets these particles bypass the client's particle limiter, so they still
     * show at reduced particle settings.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> LENS_VISAGE_1 = PARTICLES.register("lens_visage_1", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> LENS_VISAGE_2 = PARTICLES.register("lens_visage_2", () -> new SimpleParticleType(true));

    static {
        // Each supplier calls the entity holder's get only when the item is built during
        // registration, not when this static block runs.
        ITEMS.register(
                "lanternbearer_spawn_egg",
                () -> new SpawnEggItem(ModRegistration.item().spawnEgg(LANTERNBEARER.get())));
        ITEMS.register(
                "lens_spawn_egg",
                () -> new SpawnEggItem(ModRegistration.item().spawnEgg(LENS.get())));
        ITEMS.register(
                "spirit_spawn_egg",
                () -> new SpawnEggItem(ModRegistration.item().spawnEgg(SPIRIT.get())));
    }

    private GazeContent() {
    }

    public static void register(final IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        PARTICLES.register(bus);
        bus.addListener(GazeContent::attributes);
        bus.addListener(GazeContent::placements);
        NeoForge.EVENT_BUS.addListener(GazeContent::attack);
        // Drops LensEntity's gaze cache at server shutdown, so a later server in the same process
        // starts without it.
        NeoForge.EVENT_BUS.addListener((ServerStoppedEvent event) -> LensEntity.clearGazeCache());
    }

    private static void attributes(final EntityAttributeCreationEvent event) {
        event.put(LANTERNBEARER.get(), LanternbearerEntity.createAttributes().build());
        event.put(LENS.get(), LensEntity.createAttributes().build());
        event.put(SPIRIT.get(), SpiritEntity.createAttributes().build());
    }

    /**
     * Lanternbearer and spirit share one rule: no spawns on Peaceful, and the position must be
     * dark enough for a monster and pass the general mob spawn check. REPLACE discards any other
     * placement predicate registered for the type.
     */
    private static void placements(final RegisterSpawnPlacementsEvent event) {
        event.register(
                LANTERNBEARER.get(),
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, pos, random) -> level.getDifficulty() != Difficulty.PEACEFUL && Monster.isDarkEnoughToSpawn(level, pos, random) && Mob.checkMobSpawnRules(type, level, reason, pos, random),
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(
                SPIRIT.get(),
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, pos, random) -> level.getDifficulty() != Difficulty.PEACEFUL && Monster.isDarkEnoughToSpawn(level, pos, random) && Mob.checkMobSpawnRules(type, level, reason, pos, random),
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // Lens spawns ignore both light level and difficulty. They need rain or thunder in the
        // level and a snowy shale or snowy cobalt block directly beneath the spawn position.
        event.register(
                LENS.get(),
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, pos, random) -> (level.getLevel().getWeatherData().isThundering() || level.getLevel().getWeatherData().isRaining()) && (level.getBlockState(pos.below()).is(TerrainContent.SNOWY_SHALE.get()) || level.getBlockState(pos.below()).is(TerrainContent.SNOWY_COBALT.get())),
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    /**
     * When the attacking entity is a spirit and the target is a player, the normal attack is
     * cancelled and spirit.beginAttack runs instead. Attacks on other entities, or by anything
     * other than a spirit, pass through unchanged.
     */
    private static void attack(final AttackAttemptEvent event) {
        if (event.getEntity() instanceof Player player && event.getSource().getEntity() instanceof SpiritEntity spirit) {
            event.setCanceled(true);
            spirit.beginAttack(player);
        }
    }
}
