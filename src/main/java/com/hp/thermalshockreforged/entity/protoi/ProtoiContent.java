/*
 * Registers the protoi entity types and their spawn eggs in deferred registers, then wires three
 * listeners: attribute creation and spawn placement on the given mod bus, and attack attempts on
 * the game bus. register must be given the mod event bus so the deferred registers and mod-bus
 * listeners attach before registry and setup events fire. The attack listener cancels hits dealt
 * by epsilon, delta or sunbeam protoi and passes the victim to that protoi's own beginAttack, so
 * those mobs fight through their own routines instead of plain damage.
 */
package com.hp.thermalshockreforged.entity.protoi;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.combat.AttackAttemptEvent;

import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ProtoiContent {
    /**
     * Holds only entity types, keyed under the mod's namespace; the types become real registry
     * entries once register attaches this to the mod bus.
     */
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    /**
     * Ambient-category, fire-immune mob with a 0.9 by 0.7 hitbox that is synced to clients every 3
     * ticks within 32 chunks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ProtoiGammaEntity>> GAMMA = TYPES.register("protoi_gamma", () -> EntityType.Builder.of(ProtoiGammaEntity::new, MobCategory.AMBIENT).sized(0.9F, 0.7F).clientTrackingRange(32).updateInterval(3).fireImmune().build(ThermalShockReforged.entityKey("protoi_gamma")));
    public static final DeferredHolder<EntityType<?>, EntityType<ProtoiSunbeamEntity>> SUNBEAM = TYPES.register("protoi_sunbeam", () -> EntityType.Builder.of(ProtoiSunbeamEntity::new, MobCategory.AMBIENT).sized(3F, 3F).eyeHeight(1.5F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(32).updateInterval(3).fireImmune().build(ThermalShockReforged.entityKey("protoi_sunbeam")));
    /**
     * Attack-task entity: noSummon keeps it out of the summon command, and the tiny hitbox, zero
     * tracking range and 20-tick update interval keep its client sync to a minimum.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SunbeamAttackEntity>> SUNBEAM_ATTACK = TYPES.register("sunbeam_attack_task", () -> EntityType.Builder.of(SunbeamAttackEntity::new, MobCategory.MISC).noSummon().sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20).build(ThermalShockReforged.entityKey("sunbeam_attack_task")));
    public static final DeferredHolder<EntityType<?>, EntityType<ProtoiDeltaEntity>> DELTA = TYPES.register("protoi_delta", () -> EntityType.Builder.of(ProtoiDeltaEntity::new, MobCategory.AMBIENT).sized(3F, 3F).eyeHeight(1.1F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3).fireImmune().build(ThermalShockReforged.entityKey("protoi_delta")));
    public static final DeferredHolder<EntityType<?>, EntityType<DeltaVolleyEntity>> DELTA_VOLLEY = TYPES.register("delta_volley_task", () -> EntityType.Builder.of(DeltaVolleyEntity::new, MobCategory.MISC).noSummon().sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20).build(ThermalShockReforged.entityKey("delta_volley_task")));
    /**
     * The bullet is the only type here updated every tick, with a 64-chunk tracking range.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SunbeamBulletEntity>> SUNBEAM_BULLET = TYPES.register("sunbeam_bullet", () -> EntityType.Builder.of(SunbeamBulletEntity::new, MobCategory.MISC).sized(0.5F, 0.5F).clientTrackingRange(64).updateInterval(1).build(ThermalShockReforged.entityKey("sunbeam_bullet")));
    public static final DeferredHolder<EntityType<?>, EntityType<ProtoiEpsilonEntity>> EPSILON = TYPES.register("protoi_epsilon", () -> EntityType.Builder.of(ProtoiEpsilonEntity::new, MobCategory.AMBIENT).sized(2F, 2F).eyeHeight(0.5F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3).build(ThermalShockReforged.entityKey("protoi_epsilon")));
    public static final DeferredHolder<EntityType<?>, EntityType<EpsilonAttackEntity>> EPSILON_ATTACK = TYPES.register("epsilon_attack_task", () -> EntityType.Builder.of(EpsilonAttackEntity::new, MobCategory.MISC).noSummon().sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20).build(ThermalShockReforged.entityKey("epsilon_attack_task")));
    /**
     * The supplier calls GAMMA.get() when the item is built, so the entity type must already be
     * registered by then.
     */
    public static final DeferredHolder<Item, Item> GAMMA_EGG = ITEMS.register("protoi_gamma_spawn_egg", () -> new SpawnEggItem(ModRegistration.<ProtoiGammaEntity>item().spawnEgg(GAMMA.get())));
    public static final DeferredHolder<Item, Item> DELTA_EGG = ITEMS.register("protoi_delta_spawn_egg", () -> new SpawnEggItem(ModRegistration.<ProtoiDeltaEntity>item().spawnEgg(DELTA.get())));
    public static final DeferredHolder<Item, Item> EPSILON_EGG = ITEMS.register("protoi_epsilon_spawn_egg", () -> new SpawnEggItem(ModRegistration.<ProtoiEpsilonEntity>item().spawnEgg(EPSILON.get())));
    public static final DeferredHolder<Item, Item> SUNBEAM_EGG = ITEMS.register("protoi_sunbeam_spawn_egg", () -> new SpawnEggItem(ModRegistration.<ProtoiSunbeamEntity>item().spawnEgg(SUNBEAM.get())));

    private ProtoiContent() {
    }

    /**
     * Both deferred registers and both setup listeners go on the mod bus; only the attack listener
     * goes on the global NeoForge bus.
     */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        bus.addListener(ProtoiContent::attributes);
        bus.addListener(ProtoiContent::placements);
        NeoForge.EVENT_BUS.addListener(ProtoiContent::attack);
    }

    /**
     * REPLACE overrides any placement rule already set for these types, so these predicates alone
     * decide natural spawns.
     */
    private static void placements(RegisterSpawnPlacementsEvent event) {
        // Epsilon spawns anywhere at or above y 90: a position at y 89 is rejected and one at y 90
        // passes.
        event.register(EPSILON.get(), SpawnPlacementTypes.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (entityType, level, spawnType, pos, random) -> pos.getY() >= 90, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        for (var protoiType : List.of(GAMMA, DELTA)) {
            // Gamma and delta share one rule: the block under the spawn position must be one of
            // four blocks from the mod's namespace, and the position must see the sky.
            event.register(protoiType.get(), SpawnPlacementTypes.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (entityType, level, spawnType, pos, random) -> {
                // Compares by registry key, namespace and path, rather than by block instance.
                var belowBlock = BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos.below()).getBlock());
                return belowBlock.getNamespace().equals("thermal_shock_reforged") && Set.of("snowy_shale", "grassy_shale", "snowy_cobalt", "snowy_sanctum_bricks").contains(
                    belowBlock.getPath()
                ) && level.canSeeSkyFromBelowWater(pos);
            }, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        }
    }

    /**
     * Epsilon is matched on the causing entity, so indirect damage it is credited with also
     * counts, while delta and sunbeam are matched only on the direct entity. Canceling stops the
     * default hit, and the victim goes to the protoi's own attack.
     */
    private static void attack(AttackAttemptEvent event) {
        if (event.getSource().getEntity() instanceof ProtoiEpsilonEntity epsilon) {
            event.setCanceled(true);
            epsilon.beginAttack(event.getEntity());
        }
        if (event.getSource().getDirectEntity() instanceof ProtoiDeltaEntity delta) {
            event.setCanceled(true);
            delta.beginAttack(event.getEntity());
        }
        if (event.getSource().getDirectEntity() instanceof ProtoiSunbeamEntity sunbeam) {
            event.setCanceled(true);
            sunbeam.beginAttack(event.getEntity());
        }
    }

    /**
     * Gives each of the four living protoi types an attribute map; the attack-task and bullet
     * types get none here.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(GAMMA.get(), ProtoiGammaEntity.createAttributes().build());
        event.put(DELTA.get(), ProtoiDeltaEntity.createAttributes().build());
        event.put(EPSILON.get(), ProtoiEpsilonEntity.createAttributes().build());
        event.put(SUNBEAM.get(), ProtoiSunbeamEntity.createAttributes().build());
    }
}
