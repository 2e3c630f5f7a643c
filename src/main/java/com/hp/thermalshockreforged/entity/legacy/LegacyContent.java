/*
 * Registers the three legacy mobs (sola, spectre, lil jelly), two spawn eggs and the amaljelly
 * canister, and wires the events they need. register must receive the mod event bus. It attaches
 * both deferred registers and listens there for attribute creation and spawn placement, while
 * attack attempts are heard on the NeoForge game bus. Holders are only resolved with get() inside
 * suppliers and handlers, after registration has run.
 */
package com.hp.thermalshockreforged.entity.legacy;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.combat.AttackAttemptEvent;
import com.hp.thermalshockreforged.entity.orb.WhistlerNoteEntity;
import com.hp.thermalshockreforged.world.WorldProgressData;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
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
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class LegacyContent {
    /**
     * Entity types go into this register under the mod namespace, while items go through
     * ModRegistration's item register.
     */
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    /**
     * Compared against the registry key of the block directly below a sola spawn position.
     */
    private static final Identifier MANTLESTONE = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "mantlestone");
    /**
     * Sola is a fire-immune 0.9 by 0.9 monster that is tracked by clients within 16 chunks and
     * synced every 3 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SolaEntity>> SOLA = TYPES.register("sola", () -> EntityType.Builder.of(SolaEntity::new, MobCategory.MONSTER).sized(0.9f, 0.9f).setShouldReceiveVelocityUpdates(true).clientTrackingRange(16).updateInterval(3).fireImmune().build(ThermalShockReforged.entityKey("sola")));
    /**
     * The egg supplier resolves SOLA only when the item is built, which ties the egg to the
     * registered type.
     */
    public static final DeferredHolder<Item, Item> SOLA_EGG = ITEMS.register("sola_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(SOLA.get())));
    /**
     * Spectre uses a wider tracking range of 64 chunks and is not fire immune.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SpectreEntity>> SPECTRE = TYPES.register("spectre", () -> EntityType.Builder.of(SpectreEntity::new, MobCategory.MONSTER).sized(0.8f, 1.7f).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3).build(ThermalShockReforged.entityKey("spectre")));
    public static final DeferredHolder<Item, Item> SPECTRE_EGG = ITEMS.register("spectre_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(SPECTRE.get())));
    /**
     * Placements registers no rule for lil jelly, so it is only brought in through its spawn
     * egg-less summon by the canister or by commands.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<LilJellyEntity>> LIL_JELLY = TYPES.register("lil_jelly", () -> EntityType.Builder.of(LilJellyEntity::new, MobCategory.MONSTER).sized(0.9f, 1.6f).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3).fireImmune().build(ThermalShockReforged.entityKey("lil_jelly")));
    /**
     * The canister's own constructor sets its properties, so only the constructor reference is
     * passed.
     */
    public static final DeferredHolder<Item, Item> AMALJELLY_CANISTER = ITEMS.register("amaljelly_canister", AmaljellyCanisterItem::new);

    private LegacyContent() {}

    public static void register(IEventBus bus) {
        // Both deferred registers must be attached to the bus before it fires registry events, or
        // their holders never resolve.
        TYPES.register(bus);
        ITEMS.register(bus);
        bus.addListener(LegacyContent::attributes);
        bus.addListener(LegacyContent::placements);
        NeoForge.EVENT_BUS.addListener(LegacyContent::attack);
    }

    /**
     * Both rules use REPLACE, so they override any placement predicate already set for these types
     * instead of adding to it.
     */
    private static void placements(RegisterSpawnPlacementsEvent event) {
        // Sola only spawns on mantlestone once the altar has been unlocked.
        event.register(SOLA.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, pos, random) -> BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos.below()).getBlock()).equals(MANTLESTONE)
                        && WorldProgressData.forGeneration(level.getLevel()).altarUnlocked(), RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // Spectre spawns like a vanilla monster, and all three checks must hold: it needs a
        // difficulty other than peaceful, enough darkness at the position, and the usual mob spawn
        // rules.
        event.register(SPECTRE.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, pos, random) -> level.getDifficulty() != Difficulty.PEACEFUL && Monster.isDarkEnoughToSpawn(level, pos, random) && Mob.checkMobSpawnRules(type, level, reason, pos, random), RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    // Spectre melee attacks are replaced by its own attack sequence; whistler notes pass through.
    private static void attack(AttackAttemptEvent event) {
        // getEntity is the responsible spectre and getDirectEntity is what actually hit.
        // Cancelling stops the normal hit, and beginAttack then starts the spectre's sequence
        // against the same target.
        if (event.getSource().getEntity() instanceof SpectreEntity spectre && !(event.getSource().getDirectEntity() instanceof WhistlerNoteEntity)) {
            event.setCanceled(true);
            spectre.beginAttack(event.getEntity());
        }
    }

    /**
     * Each of the three mob types gets the attribute set built by its own class; a living entity
     * type without one cannot be created.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(SOLA.get(), SolaEntity.createAttributes().build());
        event.put(SPECTRE.get(), SpectreEntity.createAttributes().build());
        event.put(LIL_JELLY.get(), LilJellyEntity.createAttributes().build());
    }
}
