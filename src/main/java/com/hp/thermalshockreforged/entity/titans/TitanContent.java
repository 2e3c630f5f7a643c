/*
 * Registers the three titan entity types, one per Kind constant, each with a spawn egg, plus a
 * swing entity of 0.01 size that has a tracking range of 0. register wires the deferred registers
 * and the attribute and spawn placement listeners to the mod bus, and the attack hook to the
 * NeoForge game bus. An attack attempt sourced from a titan in the tag is canceled and routed to
 * the titan's own beginAttack. Only the base tier gets a natural spawn rule; the other tiers come
 * from its spawn-time swap.
 */
package com.hp.thermalshockreforged.entity.titans;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.combat.AttackAttemptEvent;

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
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

/** Registrations for the Skeletal Titan family. */
public final class TitanContent {

    private static final net.neoforged.neoforge.registries.DeferredRegister<EntityType<?>> TYPES =
            net.neoforged.neoforge.registries.DeferredRegister.create(
                    net.minecraft.core.registries.Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final net.neoforged.neoforge.registries.DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    /**
     * Entity type tag whose members have their attack attempts routed to beginAttack. Its contents
     * come from data, not from this class.
     */
    private static final net.minecraft.tags.TagKey<EntityType<?>> SKELETITAN_TAG = net.minecraft.tags.TagKey.create(
            net.minecraft.core.registries.Registries.ENTITY_TYPE,
            Identifier.fromNamespaceAndPath("thermal_shock_reforged", "skeletitan")
    );

    /**
     * Each titan call registers both an entity type and its spawn egg. TYPES and ITEMS are
     * declared above these fields, so they are initialized before these calls run.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<EntityType<?>, EntityType<SkeletalTitanEntity>> SKELETITAN = titan(SkeletalTitanEntity.Kind.SKELETITAN);
    public static final net.neoforged.neoforge.registries.DeferredHolder<EntityType<?>, EntityType<SkeletalTitanEntity>> FROST_TITAN = titan(SkeletalTitanEntity.Kind.FROST);
    public static final net.neoforged.neoforge.registries.DeferredHolder<EntityType<?>, EntityType<SkeletalTitanEntity>> MANTLETITAN = titan(SkeletalTitanEntity.Kind.MANTLE);
    /**
     * Tiny, never summoned, with a tracking range of 0 and updates every 20 ticks.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<EntityType<?>, EntityType<TitanSwingEntity>> SWING =
            TYPES.register("titan_swing", () -> EntityType.Builder.<TitanSwingEntity>of(TitanSwingEntity::new, MobCategory.MISC)
                    .sized(0.01F, 0.01F).noSummon().clientTrackingRange(0).updateInterval(20)
                    .build(ThermalShockReforged.entityKey("titan_swing")));

    /**
     * The factory lambda captures kind, so one class backs every type. Eggs are named from the id,
     * so the frost tier's egg is "frost_titan_spawn_egg".
     */
    private static net.neoforged.neoforge.registries.DeferredHolder<EntityType<?>, EntityType<SkeletalTitanEntity>> titan(SkeletalTitanEntity.Kind kind) {
        var type = TYPES.register(kind.id(), () -> EntityType.Builder.<SkeletalTitanEntity>of((entityType, world) -> new SkeletalTitanEntity(entityType, world, kind), MobCategory.MONSTER)
                .sized(1F, 2.5F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3)
                .build(ThermalShockReforged.entityKey(kind.id())));
        ITEMS.register(kind.id() + "_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(type.get())));
        return type;
    }

    /**
     * Attribute creation and spawn placement events fire on the mod bus passed in here. The attack
     * listener goes on the game bus instead.
     */
    public static void register(IEventBus bus) {
        TYPES.register(bus); ITEMS.register(bus);
        bus.addListener(TitanContent::attributes); bus.addListener(TitanContent::placements);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(TitanContent::attack);
    }

    /**
     * Ignores sources that are not titans or not in the tag. The event is canceled before
     * beginAttack runs, so an attempt that beginAttack rejects, for example during cooldown, still
     * lands no normal hit.
     */
    private static void attack(AttackAttemptEvent event) {
        if (!(event.getSource().getEntity() instanceof SkeletalTitanEntity titan) || !titan.is(SKELETITAN_TAG)) return;
        event.setCanceled(true);
        titan.beginAttack(event.getEntity());
    }

    /**
     * Gives each tier its default attributes, which differ only in speed.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(SKELETITAN.get(), SkeletalTitanEntity.createAttributes(SkeletalTitanEntity.Kind.SKELETITAN).build());
        event.put(FROST_TITAN.get(), SkeletalTitanEntity.createAttributes(SkeletalTitanEntity.Kind.FROST).build());
        event.put(MANTLETITAN.get(), SkeletalTitanEntity.createAttributes(SkeletalTitanEntity.Kind.MANTLE).build());
    }

    /**
     * Only the base tier gets a natural spawn rule, and REPLACE overrides other predicates for it.
     * Spawning needs a non-peaceful difficulty, enough darkness, and the generic mob spawn checks.
     */
    private static void placements(RegisterSpawnPlacementsEvent event) {
        event.register(SKELETITAN.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (type, world, reason, pos, random) ->
                world.getDifficulty() != Difficulty.PEACEFUL && Monster.isDarkEnoughToSpawn(world, pos, random) && Mob.checkMobSpawnRules(type, world, reason, pos, random),
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    /**
     * Holds only static registration state, so it is never instantiated.
     */
    private TitanContent() {}
}
