/*
 * Registers the graver-family entity types and spawn eggs under the thermal_shock_reforged
 * namespace. It also wires up their attribute sets, spawn placement rules and a razoraptor attack
 * interception. register must be given the mod event bus: the deferred registers and the attribute
 * and placement listeners attach there, while the attack listener goes on the NeoForge game bus.
 * The holders resolve lazily, so calling get() on them is only valid once registration has run.
 * The event handlers and spawn egg suppliers all depend on that.
 */
package com.hp.thermalshockreforged.entity.gravers;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.combat.AttackAttemptEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class GraverContent {

    /**
     * Entity types are queued here and only created when the register attached in register fires.
     */
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");

    public static final DeferredHolder<EntityType<?>, EntityType<GraverEntity>> GRAVER = TYPES.register(
            "graver",
            () -> EntityType.Builder.of(GraverEntity::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.7F)
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(ThermalShockReforged.entityKey("graver")));

    /**
     * NEON gets attributes here but no spawn egg or placement rule. GraverEntity spawns it when
     * its rare roll succeeds.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<NeonLimeGraverEntity>> NEON = TYPES.register(
            "neon_lime_graver",
            () -> EntityType.Builder.of(NeonLimeGraverEntity::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.7F)
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(ThermalShockReforged.entityKey("neon_lime_graver")));

    /**
     * The assimilator uses a much shorter 0.6 by 0.5 hitbox than the 1.7-tall gravers.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<AssimilatorEntity>> ASSIMILATOR = TYPES.register(
            "assimilator",
            () -> EntityType.Builder.of(AssimilatorEntity::new, MobCategory.MONSTER)
                    .sized(0.6F, 0.5F)
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(ThermalShockReforged.entityKey("assimilator")));

    public static final DeferredHolder<EntityType<?>, EntityType<AssimilatedGraverEntity>> ASSIMILATED =
            TYPES.register(
                    "assimilated_graver",
                    () -> EntityType.Builder.of(AssimilatedGraverEntity::new, MobCategory.MONSTER)
                            .sized(0.6F, 1.7F)
                            .setShouldReceiveVelocityUpdates(true)
                            .clientTrackingRange(64)
                            .updateInterval(3)
                            .build(ThermalShockReforged.entityKey("assimilated_graver")));

    /**
     * The razoraptor is the only type here in the AMBIENT category, and it has the largest hitbox.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RazoraptorEntity>> RAZORAPTOR = TYPES.register(
            "razoraptor",
            () -> EntityType.Builder.of(RazoraptorEntity::new, MobCategory.AMBIENT)
                    .sized(1.3F, 2.6F)
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(ThermalShockReforged.entityKey("razoraptor")));

    /**
     * The strike type cannot be summoned, is tiny, is tracked within 1 block, and has an update
     * interval of Integer.MAX_VALUE. It gets no attributes, spawn egg or placement rule here.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RazoraptorStrikeEntity>> STRIKE = TYPES.register(
            "razoraptor_strike_task",
            () -> EntityType.Builder.of(RazoraptorStrikeEntity::new, MobCategory.MISC)
                    .noSummon()
                    .sized(0.1F, 0.1F)
                    .clientTrackingRange(1)
                    .updateInterval(Integer.MAX_VALUE)
                    .build(ThermalShockReforged.entityKey("razoraptor_strike_task")));

    static {
        // Each egg supplier calls get() on its type holder only when the item is built, by which
        // point the entity types already exist.
        ITEMS.register("graver_spawn_egg",
                () -> new SpawnEggItem(ModRegistration.item().spawnEgg(GRAVER.get())));
        ITEMS.register("assimilator_spawn_egg",
                () -> new SpawnEggItem(ModRegistration.item().spawnEgg(ASSIMILATOR.get())));
        ITEMS.register("assimilated_graver_spawn_egg",
                () -> new SpawnEggItem(ModRegistration.item().spawnEgg(ASSIMILATED.get())));
        ITEMS.register("razoraptor_spawn_egg",
                () -> new SpawnEggItem(ModRegistration.item().spawnEgg(RAZORAPTOR.get())));
    }

    /**
     * Builds an identifier in the thermal_shock_reforged namespace from the given path.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        bus.addListener(GraverContent::attributes);
        bus.addListener(GraverContent::placements);
        NeoForge.EVENT_BUS.addListener(GraverContent::attack);
    }

    /**
     * Each living type gets its own index, 0 to 4, passed to GraverFamilyEntity.createAttributes.
     * STRIKE is given no attributes.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(GRAVER.get(), GraverFamilyEntity.createAttributes(0).build());
        event.put(NEON.get(), GraverFamilyEntity.createAttributes(1).build());
        event.put(ASSIMILATOR.get(), GraverFamilyEntity.createAttributes(2).build());
        event.put(ASSIMILATED.get(), GraverFamilyEntity.createAttributes(3).build());
        event.put(RAZORAPTOR.get(), GraverFamilyEntity.createAttributes(4).build());
    }

    /**
     * REPLACE overrides any placement rule registered earlier. Graver, assimilator and assimilated
     * graver share darkSpawn. The razoraptor may spawn in any placement type under the default mob
     * rules, with no darkness check.
     */
    private static void placements(RegisterSpawnPlacementsEvent event) {
        event.register(GRAVER.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                GraverContent::darkSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ASSIMILATOR.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                GraverContent::darkSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ASSIMILATED.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                GraverContent::darkSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(RAZORAPTOR.get(), SpawnPlacementTypes.NO_RESTRICTIONS,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mob::checkMobSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    private static boolean darkSpawn(
            EntityType<? extends Monster> type,
            ServerLevelAccessor level,
            EntitySpawnReason reason,
            BlockPos position,
            RandomSource random) {
        // Spawning is blocked on peaceful. Light is only checked when the spawn reason does not
        // ignore light requirements, and the standard mob spawn rules must pass as well.
        return level.getDifficulty() != Difficulty.PEACEFUL
                && (EntitySpawnReason.ignoresLightRequirements(reason)
                || Monster.isDarkEnoughToSpawn(level, position, random))
                && Mob.checkMobSpawnRules(type, level, reason, position, random);
    }

    private static void attack(AttackAttemptEvent event) {
        // Any attack attempt whose source entity is a razoraptor is cancelled. The razoraptor's
        // own beginAttack is then started against the event's entity.
        if (event.getSource().getEntity() instanceof RazoraptorEntity razoraptor) {
            event.setCanceled(true);
            razoraptor.beginAttack(event.getEntity());
        }
    }

    private GraverContent() {
    }
}
