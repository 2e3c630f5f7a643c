/*
 * Registers the Effigy monster type, an invisible "effigy_strike_task" entity type, and an Effigy
 * spawn egg. register(bus) attaches both deferred registers to the mod bus and adds listeners for
 * attributes and spawn placement. It also puts a game-bus listener in place that turns every
 * attack attempt made by an Effigy into the Effigy's own strike.
 */
package com.hp.thermalshockreforged.entity.effigy;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.combat.AttackAttemptEvent;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntitySpawnReason;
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
import net.neoforged.neoforge.registries.DeferredRegister;

public final class EffigyContent {
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(
            Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");

    /**
     * A hitbox 1 block wide and 2.9 tall, tracked up to 64 blocks and sent to clients every 3
     * ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<EffigyEntity>> EFFIGY = TYPES.register("effigy",
            () -> EntityType.Builder.of(EffigyEntity::new, MobCategory.MONSTER).sized(1.0F, 2.9F)
                    .setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3)
                    .build(ThermalShockReforged.entityKey("effigy")));
    /**
     * Tiny, excluded from summoning, with a tracking range of 0 and sparse updates.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<EffigyStrikeEntity>> STRIKE = TYPES.register("effigy_strike_task",
            () -> EntityType.Builder.of(EffigyStrikeEntity::new, MobCategory.MISC).noSummon().sized(0.01F, 0.01F)
                    .clientTrackingRange(0).updateInterval(20).build(ThermalShockReforged.entityKey("effigy_strike_task")));

    static {
        // Runs when the class is first used, so the egg is queued before register(bus) attaches
        // ITEMS to the bus.
        ITEMS.register("effigy_spawn_egg",
                () -> new SpawnEggItem(ModRegistration.item().spawnEgg(EFFIGY.get())));
    }

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        bus.addListener(EffigyContent::attributes);
        bus.addListener(EffigyContent::placements);
        // Attack attempts arrive on the game bus, not the mod bus that carries the other
        // listeners.
        NeoForge.EVENT_BUS.addListener(EffigyContent::attack);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(EFFIGY.get(), EffigyEntity.attributes().build());
    }

    private static void placements(RegisterSpawnPlacementsEvent event) {
        // Spawning needs a difficulty other than Peaceful, enough darkness unless the spawn reason
        // ignores light, and the general mob rules. REPLACE discards any predicate registered
        // earlier for this type.
        event.register(EFFIGY.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, pos, random) -> level.getDifficulty() != Difficulty.PEACEFUL
                        && (EntitySpawnReason.ignoresLightRequirements(reason)
                        || Monster.isDarkEnoughToSpawn(level, pos, random))
                        && Mob.checkMobSpawnRules(type, level, reason, pos, random),
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    private static void attack(AttackAttemptEvent event) {
        if (event.getSource().getEntity() instanceof EffigyEntity caster) {
            // The event is cancelled and the target passed to beginAttack instead, which applies
            // its own cooldown and checks.
            event.setCanceled(true);
            caster.beginAttack(event.getEntity());
        }
    }

    private EffigyContent() {
    }
}
