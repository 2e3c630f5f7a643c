/*
 * Registers the mangler, summoned mangler and herald entity types, a tiny herald death-effect type
 * and three spawn eggs, then wires their game hooks. register must be called once with the mod
 * event bus. It attaches the deferred registers and the attribute and spawn-placement listeners
 * there, and puts the attack, damage, death and join listeners on the global NeoForge bus. At
 * runtime a mangler's attack attempt becomes its boost lunge, damage that reaches a herald's
 * health is reported to it, and each kill is handed to nearby living heralds, closest first.
 */
package com.hp.thermalshockreforged.entity.mangler;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.combat.AttackAttemptEvent;
import com.hp.thermalshockreforged.entity.attack.BossDeathEffectEntity;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ManglerContent {
    /**
     * get() on the holders below is only valid once the registry events have run, which is why
     * every use of them sits inside a supplier or a listener.
     */
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE,
            "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");

    /**
     * Classed AMBIENT rather than MONSTER and fire-immune; updateInterval(3) syncs its movement
     * every third tick.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ManglerEntity>> MANGLER =
            TYPES.register("mangler", () -> EntityType.Builder.of(ManglerEntity::new, MobCategory.AMBIENT)
                    .fireImmune().sized(0.9F, 0.8F).clientTrackingRange(64).updateInterval(3)
                    .build(ThermalShockReforged.entityKey("mangler")));
    /**
     * Same size as the mangler but without fireImmune, which matches hurtServer in ManglerEntity,
     * where only summoned manglers accept in-fire damage.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SummonedManglerEntity>> SUMMONED_MANGLER =
            TYPES.register("summoned_mangler", () -> EntityType.Builder.of(SummonedManglerEntity::new, MobCategory.AMBIENT)
                    .sized(0.9F, 0.8F).clientTrackingRange(64).updateInterval(3)
                    .build(ThermalShockReforged.entityKey("summoned_mangler")));
    public static final DeferredHolder<EntityType<?>, EntityType<HeraldEntity>> HERALD =
            TYPES.register("herald", () -> EntityType.Builder.of(HeraldEntity::new, MobCategory.MONSTER)
                    .fireImmune().sized(2.1F, 7.6F).clientTrackingRange(64).updateInterval(3)
                    .build(ThermalShockReforged.entityKey("herald")));
    /**
     * A 0.01-block box, synced only every 20 ticks, so the effect entity takes up almost no space
     * and sends little update traffic.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BossDeathEffectEntity>>
            HERALD_DEATH_EFFECT =
            TYPES.register("herald_death_effect", () -> EntityType.Builder.of(BossDeathEffectEntity::new, MobCategory.MISC)
                    .sized(0.01F, 0.01F).clientTrackingRange(64).updateInterval(20)
                    .build(ThermalShockReforged.entityKey("herald_death_effect")));

    static {
        // Spawn eggs are queued when the class loads, but each supplier calls get() on its entity
        // holder only when the item registry builds the item.
        ITEMS.register("mangler_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(MANGLER.get())));
        ITEMS.register("summoned_mangler_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(SUMMONED_MANGLER.get())));
        ITEMS.register("herald_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(HERALD.get())));
    }

    private ManglerContent() {}

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        bus.addListener(ManglerContent::attributes);
        bus.addListener(ManglerContent::placements);
        NeoForge.EVENT_BUS.addListener(ManglerContent::attack);
        NeoForge.EVENT_BUS.addListener(ManglerContent::damaged);
        NeoForge.EVENT_BUS.addListener(ManglerContent::death);
        NeoForge.EVENT_BUS.addListener(ManglerContent::join);
    }

    /**
     * Heralds re-read their configured attributes every time they join a level, including when
     * loaded from disk. On the server, a summoned mangler whose expireIfDue returns true has its
     * join cancelled, so it never enters the world.
     */
    private static void join(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof HeraldEntity herald) herald.applyConfiguredAttributes();
        if (event.getEntity() instanceof SummonedManglerEntity child
                && event.getLevel() instanceof ServerLevel server && child.expireIfDue(server)) event.setCanceled(true);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(MANGLER.get(), ManglerEntity.createAttributes(false).build());
        event.put(SUMMONED_MANGLER.get(), ManglerEntity.createAttributes(true).build());
        event.put(HERALD.get(), HeraldEntity.createAttributes().build());
    }

    /**
     * Only the plain mangler gets spawn rules: no placement restriction, the
     * motion-blocking-no-leaves heightmap and the generic mob check, replacing any earlier
     * registration for that type.
     */
    private static void placements(RegisterSpawnPlacementsEvent event) {
        event.register(MANGLER.get(), SpawnPlacementTypes.NO_RESTRICTIONS,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mob::checkMobSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    /**
     * Any attack attempt sourced from a ManglerEntity, subclasses included, is cancelled and
     * replaced by boost on the target. Manglers therefore never deal direct hits, and boost's own
     * guards decide whether anything happens.
     */
    private static void attack(AttackAttemptEvent event) {
        if (event.getSource().getEntity() instanceof ManglerEntity caster) {
            event.setCanceled(true);
            caster.boost(event.getEntity());
        }
    }

    /**
     * A hit counts only if it had positive original damage, still removed health after reductions,
     * and left the herald alive. Fully absorbed hits and the killing blow are not reported.
     */
    private static void damaged(LivingDamageEvent.Post event) {
        if (event.getEntity() instanceof HeraldEntity herald
                && event.getOriginalDamage() > 0.0F && event.getHealthDamage() > 0.0F
                && herald.isAlive()) herald.acceptedDamage();
    }

    /**
     * Server only. The search box is an axis-aligned cube 16 blocks wide centred on the victim. A
     * kill at (0, 64, 0) covers x and z from -8 to 8 and y from 56 to 72, so heralds in the
     * corners, nearly 14 blocks away, still qualify. Every living herald found siphons the same
     * victim, nearest first by squared distance.
     */
    private static void death(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide()) return;
        Vec3 position = victim.position();
        List<HeraldEntity> heralds = victim.level().getEntitiesOfClass(
                HeraldEntity.class, new AABB(position, position).inflate(8.0), HeraldEntity::isAlive);
        heralds.sort(Comparator.comparingDouble(herald -> herald.distanceToSqr(position)));
        for (HeraldEntity herald : heralds) herald.siphon(victim);
    }
}
