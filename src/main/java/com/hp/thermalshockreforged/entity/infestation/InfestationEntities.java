/*
 * Registers three mod entity types (seed, infestophage, louse) and spawn eggs for the seed and
 * louse, and wires their attribute and spawn placement listeners to the bus given to register. The
 * seed has a zero-size hitbox and may only spawn on certain mod blocks with sky visible. The louse
 * uses the standard mob spawn check. hasType lets other classes in the package test an entity's
 * type by its path in the mod namespace.
 */
package com.hp.thermalshockreforged.entity.infestation;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class InfestationEntities {
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    /**
     * The zero-by-zero size gives the seed no hitbox.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<InfestophageSeedEntity>> SEED =
            TYPES.register("infestophage_seed", () -> EntityType.Builder
                    .of(InfestophageSeedEntity::new, MobCategory.AMBIENT)
                    .sized(0, 0)
                    .fireImmune()
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(ThermalShockReforged.entityKey("infestophage_seed")));
    public static final DeferredHolder<EntityType<?>, EntityType<InfestophageEntity>> INFESTOPHAGE =
            TYPES.register("infestophage", () -> EntityType.Builder
                    .of(InfestophageEntity::new, MobCategory.MONSTER)
                    .sized(0.8F, 2F)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(ThermalShockReforged.entityKey("infestophage")));
    public static final DeferredHolder<EntityType<?>, EntityType<LouseEntity>> LOUSE =
            TYPES.register("louse", () -> EntityType.Builder
                    .of(LouseEntity::new, MobCategory.AMBIENT)
                    .sized(0.2F, 0.2F)
                    .clientTrackingRange(32)
                    .updateInterval(3)
                    .build(ThermalShockReforged.entityKey("louse")));

    static { ITEMS.register("infestophage_seed_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(SEED.get())));
             // Only the seed and louse get spawn eggs in this class; the holders are read inside
             // the suppliers, not when the class loads.
             ITEMS.register("louse_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(LOUSE.get()))); }

    private InfestationEntities() { }

    /**
     * True only when the entity's registry key is exactly thermal_shock_reforged:id; for example,
     * hasType(e, "louse") matches entities of the LOUSE type.
     */
    static boolean hasType(LivingEntity entity, String id) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).equals(
                Identifier.fromNamespaceAndPath("thermal_shock_reforged", id));
    }

    /**
     * Call once with the mod event bus, before it fires registration, attribute and spawn
     * placement events.
     */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        bus.addListener(InfestationEntities::attributes);
        bus.addListener(InfestationEntities::placements);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        // Every type registered above gets an attribute map here, built from its class's
        // createAttributes.
        event.put(SEED.get(), InfestophageSeedEntity.createAttributes().build());
        event.put(INFESTOPHAGE.get(), InfestophageEntity.createAttributes().build());
        event.put(LOUSE.get(), LouseEntity.createAttributes().build());
    }

    private static void placements(RegisterSpawnPlacementsEvent event) {
        event.register(SEED.get(), SpawnPlacementTypes.NO_RESTRICTIONS,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, pos, random) -> {
                    // Looks up the registry id of the block directly under the spawn position.
                    Identifier id = BuiltInRegistries.BLOCK.getKey(
                            level.getBlockState(pos.below()).getBlock());
                    // The block must be in the mod namespace and be one of the four listed paths,
                    // and the sky must be visible from the spot. For example, snowy_shale under
                    // open sky passes, while a vanilla grass block fails the namespace check.
                    return id.getNamespace().equals("thermal_shock_reforged")
                            && Set.of("snowy_shale", "grassy_shale", "snowy_cobalt",
                                    "snowy_sanctum_bricks").contains(id.getPath())
                            && level.canSeeSkyFromBelowWater(pos);
                },
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // Louse spawning uses the standard mob spawn rules; REPLACE overrides any placement
        // already registered for either type.
        event.register(LOUSE.get(), SpawnPlacementTypes.NO_RESTRICTIONS,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mob::checkMobSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }
}
