/*
 * Registers the magnetite mob, its bullet and its spawn egg with the game registries, then wires
 * the events that give the mob its attributes and spawn rules. The holders resolve only after
 * register has attached the deferred registers to the mod event bus, so MAGNETITE, BULLET and EGG
 * must not be read before registration runs.
 */
package com.hp.thermalshockreforged.entity.magnetite;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MagnetiteContent {
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    /**
     * The mob is 0.8 wide and 2.0 tall, tracked up to 64 blocks away, with position updates sent
     * every 3 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MagnetiteEntity>> MAGNETITE = TYPES.register("magnetite", () -> EntityType.Builder.of(MagnetiteEntity::new, MobCategory.MONSTER).sized(0.8F, 2.0F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3).build(ThermalShockReforged.entityKey("magnetite")));
    /**
     * Unlike the mob, the bullet sends an update every tick, so its fast flight stays smooth on
     * clients.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MagnetiteBulletEntity>> BULLET = TYPES.register("magnetite_bullet", () -> EntityType.Builder.<MagnetiteBulletEntity>of(MagnetiteBulletEntity::new, MobCategory.MISC).sized(0.5F, 0.5F).clientTrackingRange(64).updateInterval(1).build(ThermalShockReforged.entityKey("magnetite_bullet")));
    /**
     * MAGNETITE.get() runs inside the supplier, so the entity type is resolved only when the item
     * is actually created.
     */
    public static final DeferredHolder<Item, Item> EGG = ITEMS.register("magnetite_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(MAGNETITE.get())));

    private MagnetiteContent() {}

    /**
     * Must receive the mod event bus; without the attribute listener the mob type would have no
     * attribute map to spawn with.
     */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        bus.addListener(MagnetiteContent::attributes);
        bus.addListener(MagnetiteContent::placements);
    }

    /**
     * Replaces any other spawn predicate for this type; a spawn needs a non-peaceful difficulty,
     * enough darkness and the general mob rules, checked in that order with short-circuiting.
     */
    private static void placements(RegisterSpawnPlacementsEvent event) {event.register(MAGNETITE.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (type, level, reason, pos, random) -> level.getDifficulty() != Difficulty.PEACEFUL && Monster.isDarkEnoughToSpawn(level, pos, random) && Mob.checkMobSpawnRules(type, level, reason, pos, random), RegisterSpawnPlacementsEvent.Operation.REPLACE);}

    /**
     * Uses the fixed defaults from createAttributes; configured values are applied later, on each
     * entity.
     */
    private static void attributes(EntityAttributeCreationEvent event) {event.put(MAGNETITE.get(), MagnetiteEntity.createAttributes().build());}
}
