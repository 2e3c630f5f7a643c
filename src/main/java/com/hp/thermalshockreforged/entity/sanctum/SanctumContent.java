/*
 * Registers the sanctum's entity types, particle types and items in deferred registers, then adds
 * listeners that give the mobs attributes and spawn rules and that take over their melee attacks.
 * Static initialisation only queues suppliers. Nothing exists in a registry until register(bus)
 * attaches the three deferred registers, so holders such as ERRANT resolve through get() only
 * after that. attributes and placements listen on the bus passed to register. attack listens on
 * NeoForge's game bus, where it cancels attack attempts made by four mob kinds and hands the
 * target to that mob's beginAttack.
 */
package com.hp.thermalshockreforged.entity.sanctum;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.combat.AttackAttemptEvent;

import java.util.List;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SanctumContent {
    /**
     * Every entity holder in this class is added to this register under the mod namespace,
     * including those from errant and ripple; register(bus) then registers them all.
     */
    private static final DeferredRegister<EntityType<?>> TYPES =
        DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    /**
     * The four particle types are built with false, which in vanilla leaves them under the
     * client's normal particle limit instead of forcing them to render.
     */
    private static final DeferredRegister<ParticleType<?>> PARTICLES =
        DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ERR_EFFECT =
        PARTICLES.register("err_effect", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> TURQ_EXPLODE =
        PARTICLES.register("turq_explode", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> FROST_RING =
        PARTICLES.register("frost_ring", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> FIRE_BOMB_EFFECT =
        PARTICLES.register("fire_bomb_effect", () -> new SimpleParticleType(false));
    /**
     * Holds the fire bomb and the spawn eggs; like the other registers, it does nothing until
     * register(bus) runs.
     */
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    public static final DeferredItem<FireBombItem> FIRE_BOMB =
        ITEMS.register("fire_bomb", FireBombItem::new);
    /**
     * A 0.01-block helper entity: noSummon blocks the summon command, and clientTrackingRange(0)
     * keeps clients from tracking it.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<PylonCoreActivationEntity>> CORE_ACTIVATION =
        TYPES.register(
            "pylon_core_activation",
            () -> EntityType.Builder.of(PylonCoreActivationEntity::new, MobCategory.MISC).noSummon().fireImmune()
                .sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20)
                .build(ThermalShockReforged.entityKey("pylon_core_activation"))
        );
    /**
     * Uses the same invisible, unsummonable, untracked settings as CORE_ACTIVATION.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FireBombActivationEntity>> FIRE_BOMB_ACTIVATION =
        TYPES.register(
            "fire_bomb_activation",
            () -> EntityType.Builder.of(FireBombActivationEntity::new, MobCategory.MISC).noSummon().fireImmune()
                .sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20)
                .build(ThermalShockReforged.entityKey("fire_bomb_activation"))
        );
    /**
     * Both errant types come from the same builder in errant(name) and differ here only by name;
     * attributes() tells them apart with its boolean flag.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ErrantEntity>> ERRANT = errant("errant");
    public static final DeferredHolder<EntityType<?>, EntityType<ErrantEntity>> SANCTUM_ERRANT = errant("sanctum_errant");
    /**
     * ERRANT.get() sits inside the supplier so the entity type is looked up when the item is
     * built, not at class load; only the plain errant gets an egg.
     */
    public static final DeferredItem<SpawnEggItem> ERRANT_EGG =
        ITEMS.register("errant_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(ERRANT.get())));
    public static final DeferredHolder<EntityType<?>, EntityType<RippleEntity>> RIPPLE = ripple("ripple");

    /**
     * Like SANCTUM_ERRANT, this variant has no spawn egg and gets attributes built with true.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RippleEntity>> SANCTUM_RIPPLE = ripple("sanctum_ripple");
    public static final DeferredItem<SpawnEggItem> RIPPLE_EGG =
        ITEMS.register("ripple_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(RIPPLE.get())));
    /**
     * Hostile, fire-immune 1x2 entity synced to clients every 3 ticks within a 64-chunk tracking
     * range, the same sync settings the other monsters use.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ErrFieldEntity>> ERR = TYPES.register(
        "err",
        () -> EntityType.Builder.of(ErrFieldEntity::new, MobCategory.MONSTER).sized(1.0F, 2.0F).fireImmune()
            .setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3)
            .build(ThermalShockReforged.entityKey("err"))
    );
    /**
     * updateInterval(Integer.MAX_VALUE) means periodic position updates are effectively never sent
     * after spawn, which suits a tiny task entity; unlike the activation entities it has no
     * noSummon.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RippleCastEntity>> RIPPLE_CAST = TYPES.register(
        "ripple_cast_task",
        () -> EntityType.Builder.of(RippleCastEntity::new, MobCategory.MISC).sized(0.01F, 0.01F).clientTrackingRange(1)
            .updateInterval(Integer.MAX_VALUE).build(ThermalShockReforged.entityKey("ripple_cast_task"))
    );
    public static final DeferredHolder<EntityType<?>, EntityType<FrostilyteGunnerEntity>> FROSTILYTE_GUNNER =
        TYPES.register(
            "frostilyte_gunner",
            () -> EntityType.Builder.of(FrostilyteGunnerEntity::new, MobCategory.MONSTER).sized(0.6F, 1.7F)
                .setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3)
                .build(ThermalShockReforged.entityKey("frostilyte_gunner"))
        );
    public static final DeferredItem<SpawnEggItem> FROSTILYTE_GUNNER_EGG =
        ITEMS.register(
            "frostilyte_gunner_spawn_egg",
            () -> new SpawnEggItem(ModRegistration.item().spawnEgg(FROSTILYTE_GUNNER.get()))
        );
    /**
     * Follows the same task-entity pattern as RIPPLE_CAST.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GunnerVolleyEntity>> GUNNER_VOLLEY =
        TYPES.register(
            "gunner_volley_task",
            () -> EntityType.Builder.of(GunnerVolleyEntity::new, MobCategory.MISC).sized(0.01F, 0.01F).clientTrackingRange(1)
                .updateInterval(Integer.MAX_VALUE).build(ThermalShockReforged.entityKey("gunner_volley_task"))
        );
    public static final DeferredHolder<EntityType<?>, EntityType<KilolyteEntity>> KILOLYTE = TYPES.register(
        "kilolyte",
        () -> EntityType.Builder.of(KilolyteEntity::new, MobCategory.MONSTER).sized(0.6F, 1.7F)
            .setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3)
            .build(ThermalShockReforged.entityKey("kilolyte"))
    );
    public static final DeferredItem<SpawnEggItem> KILOLYTE_EGG =
        ITEMS.register("kilolyte_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(KILOLYTE.get())));
    /**
     * Follows the same task-entity pattern as RIPPLE_CAST and GUNNER_VOLLEY.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<KilolyteAttackEntity>> KILOLYTE_ATTACK =
        TYPES.register(
            "kilolyte_attack_task",
            () -> EntityType.Builder.of(KilolyteAttackEntity::new, MobCategory.MISC).sized(0.01F, 0.01F).clientTrackingRange(1)
                .updateInterval(Integer.MAX_VALUE).build(ThermalShockReforged.entityKey("kilolyte_attack_task"))
        );
    /**
     * A 1x1x1 fire-immune monster; its attributes come from GuardianPylonEntity.createAttributes
     * in attributes().
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GuardianPylonEntity>> GUARDIAN_PYLON =
        TYPES.register(
            "guardian_pylon",
            () -> EntityType.Builder.of(GuardianPylonEntity::new, MobCategory.MONSTER).sized(1.0F, 1.0F).fireImmune()
                .setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3)
                .build(ThermalShockReforged.entityKey("guardian_pylon"))
        );
    public static final DeferredItem<SpawnEggItem> GUARDIAN_PYLON_EGG =
        ITEMS.register("guardian_pylon_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(GUARDIAN_PYLON.get())));
    /**
     * Uses the same unsummonable, untracked 20-tick helper settings as the other activation
     * entities.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<PylonActivationEntity>> PYLON_ACTIVATION =
        TYPES.register(
            "pylon_activation_task",
            () -> EntityType.Builder.of(PylonActivationEntity::new, MobCategory.MISC).noSummon().sized(0.01F, 0.01F)
                .clientTrackingRange(0).updateInterval(20).build(ThermalShockReforged.entityKey("pylon_activation_task"))
        );

    /**
     * Never instantiated; all state and behaviour are static.
     */
    private SanctumContent() {
    }

    /**
     * The name is captured by the supplier, so the registry name and the key passed to build
     * always match.
     */
    private static DeferredHolder<EntityType<?>, EntityType<ErrantEntity>> errant(String name) {
        return TYPES.register(
            name,
            () -> EntityType.Builder.of(ErrantEntity::new, MobCategory.MONSTER).sized(0.8F, 1.9F)
                .setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3)
                .build(ThermalShockReforged.entityKey(name))
        );
    }

    /**
     * Builds the 0.6x2.0 ripple type in the same way errant builds its type, with the registry
     * name reused as the entity key.
     */
    private static DeferredHolder<EntityType<?>, EntityType<RippleEntity>> ripple(String name) {
        return TYPES.register(
            name,
            () -> EntityType.Builder.of(RippleEntity::new, MobCategory.MONSTER).sized(0.6F, 2.0F)
                .setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3)
                .build(ThermalShockReforged.entityKey(name))
        );
    }

    /**
     * Call this with the mod event bus; the deferred registers and the attribute and placement
     * listeners need that bus, while the attack listener goes on the global game bus.
     */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
        PARTICLES.register(bus);
        ITEMS.register(bus);
        bus.addListener(SanctumContent::attributes);
        bus.addListener(SanctumContent::placements);
        NeoForge.EVENT_BUS.addListener(SanctumContent::attack);
    }

    /**
     * Every MONSTER-category type above, eight in all, gets an attribute set here; the MISC helper
     * entities get none. The flag picks the sanctum or the plain stats for ripple and errant.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(GUARDIAN_PYLON.get(), GuardianPylonEntity.createAttributes().build());
        event.put(KILOLYTE.get(), KilolyteEntity.createAttributes().build());
        event.put(FROSTILYTE_GUNNER.get(), FrostilyteGunnerEntity.createAttributes().build());
        event.put(RIPPLE.get(), RippleEntity.createAttributes(false).build());
        event.put(SANCTUM_RIPPLE.get(), RippleEntity.createAttributes(true).build());
        event.put(ERR.get(), ErrFieldEntity.createAttributes().build());
        event.put(ERRANT.get(), ErrantEntity.createAttributes(false).build());
        event.put(SANCTUM_ERRANT.get(), ErrantEntity.createAttributes(true).build());
    }

    /**
     * Only ERRANT and the two ripple types get rules here, and REPLACE overwrites any predicate
     * already registered for them; SANCTUM_ERRANT gets none.
     */
    private static void placements(RegisterSpawnPlacementsEvent event) {
        // An errant spawn passes only when the difficulty is not peaceful, the spot is dark enough
        // for monsters, and the general mob rules hold.
        event.register(
            ERRANT.get(),
            SpawnPlacementTypes.ON_GROUND,
            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
            (type, level, reason, pos, random) -> level.getDifficulty() != Difficulty.PEACEFUL
                && Monster.isDarkEnoughToSpawn(level, pos, random)
                && Mob.checkMobSpawnRules(type, level, reason, pos, random),
            RegisterSpawnPlacementsEvent.Operation.REPLACE
        );
        // Both ripple variants share one rule, so a change here affects natural spawning of each.
        for (DeferredHolder<EntityType<?>, EntityType<RippleEntity>> type : List.of(RIPPLE, SANCTUM_RIPPLE)) {
            event.register(
                type.get(),
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (entityType, level, reason, pos, random) -> {
                    // Clear weather rejects the spawn at once; rain alone or thunder is enough to
                    // go on.
                    if (!level.getLevel().getWeatherData().isThundering() && !level.getLevel().getWeatherData().isRaining()) {
                        return false;
                    }
                    // The block directly under the spawn position is compared by registry id:
                    // thermal_shock_reforged:snowy_shale passes, while minecraft:snow_block fails
                    // on the namespace. This predicate checks neither light level nor difficulty.
                    Identifier ground = BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos.below()).getBlock());
                    return ground.getNamespace().equals("thermal_shock_reforged")
                        && (ground.getPath().equals("snowy_shale") || ground.getPath().equals("snowy_cobalt"));
                },
                RegisterSpawnPlacementsEvent.Operation.REPLACE
            );
        }
    }

    /**
     * Each check is a separate if, not an else-if. For a matching attacker, the default attack is
     * cancelled and the mob's own beginAttack runs with event.getEntity() as the target. A source
     * with no entity matches none of the checks, so the event passes through unchanged, as it does
     * for any other attacker.
     */
    private static void attack(AttackAttemptEvent event) {
        if (event.getSource().getEntity() instanceof KilolyteEntity kilolyte) {
            event.setCanceled(true);
            kilolyte.beginAttack(event.getEntity());
        }
        if (event.getSource().getEntity() instanceof FrostilyteGunnerEntity gunner) {
            event.setCanceled(true);
            gunner.beginAttack(event.getEntity());
        }
        if (event.getSource().getEntity() instanceof RippleEntity ripple) {
            event.setCanceled(true);
            ripple.beginAttack(event.getEntity());
        }
        if (event.getSource().getEntity() instanceof ErrantEntity errant) {
            event.setCanceled(true);
            errant.beginAttack(event.getEntity());
        }
    }
}
