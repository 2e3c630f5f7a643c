/*
 * Registers the skullscor monster type and its spawn egg through deferred registers, then attaches
 * two listeners to the same mod bus: one supplies the type's default attributes and the other sets
 * where it may spawn naturally. Nothing is registered until register is called with the mod event
 * bus. Both listeners and the egg supplier call SKULLSCOR.get(), so they only work once the entity
 * type holder has been filled by its register.
 */
package com.hp.thermalshockreforged.entity.pots;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.registries.Registries;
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
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class PotContent {
    /**
     * Entity types live under the "thermal_shock_reforged" namespace; the same namespace is passed
     * for the item register, so the type and egg ids share it.
     */
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    /**
     * Hitbox is 1 block wide and 0.6 tall. Clients track the entity within 64 chunks, and position
     * updates are sent every 3 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SkullscorEntity>> SKULLSCOR = TYPES.register(
            "skullscor",
            () -> EntityType.Builder.of(SkullscorEntity::new, MobCategory.MONSTER)
                    .sized(1F, 0.6F)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(ThermalShockReforged.entityKey("skullscor")));
    /**
     * The supplier resolves SKULLSCOR lazily, so the entity type is only looked up when the egg
     * item is actually constructed.
     */
    public static final DeferredItem<SpawnEggItem> SKULLSCOR_EGG = ITEMS.register(
            "skullscor_spawn_egg",
            () -> new SpawnEggItem(ModRegistration.item().spawnEgg(SKULLSCOR.get())));

    private PotContent() {}

    /**
     * Both registers and both listeners must go on the mod bus; without the attribute listener the
     * living entity type would have no default attributes.
     */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        bus.addListener(PotContent::attributes);
        bus.addListener(PotContent::placements);
    }

    /**
     * Builds the attribute map from SkullscorEntity.createAttributes, which gives 8 health, 4
     * armor and 2 attack damage.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(SKULLSCOR.get(), SkullscorEntity.createAttributes().build());
    }

    /**
     * Ground spawns use the heightmap that ignores leaves. The predicate needs a non-peaceful
     * world, darkness unless the spawn reason skips light checks (a spawn egg, for example, passes
     * on light alone), and the general mob rules. REPLACE discards any predicate registered
     * earlier for this type.
     */
    private static void placements(RegisterSpawnPlacementsEvent event) {
        event.register(
                SKULLSCOR.get(),
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, pos, random) -> level.getDifficulty() != Difficulty.PEACEFUL
                        && (EntitySpawnReason.ignoresLightRequirements(reason)
                        || Monster.isDarkEnoughToSpawn(level, pos, random))
                        && Mob.checkMobSpawnRules(type, level, reason, pos, random),
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }
}
