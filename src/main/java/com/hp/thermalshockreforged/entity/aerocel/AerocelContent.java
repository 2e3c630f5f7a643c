/*
 * Registers the aerocel entity type and its spawn egg in deferred registers, then attaches both
 * registers and two listeners to the mod event bus passed to register. The egg's supplier calls
 * AEROCEL.get() only when the item is built, not when this class loads. Once the game fires the
 * matching events, the attribute listener gives the type its attribute table and the placement
 * listener sets its spawn rule. Nothing here reaches the game unless register is called with the
 * mod bus.
 */
package com.hp.thermalshockreforged.entity.aerocel;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class AerocelContent {
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");

    /**
     * The hitbox is 4.6 blocks wide and 4.0 tall. Velocity updates are sent to clients, which
     * track the entity within 64 blocks, and its position is synced every 3 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<AerocelEntity>> AEROCEL =
            TYPES.register("aerocel", () -> EntityType.Builder.of(AerocelEntity::new, MobCategory.AMBIENT)
                    .sized(4.6F, 4.0F)
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(ThermalShockReforged.entityKey("aerocel")));

    static {
        // Static initializers run in textual order, so AEROCEL is already a holder when this runs,
        // and its get() waits until the egg is built.
        ITEMS.register("aerocel_spawn_egg",
                () -> new SpawnEggItem(ModRegistration.item().spawnEgg(AEROCEL.get())));
    }

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        // Both listeners are on the mod bus, because attribute creation and spawn placement
        // registration are mod-bus events.
        bus.addListener(AerocelContent::attributes);
        bus.addListener(AerocelContent::placements);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(AEROCEL.get(), AerocelEntity.attributes().build());
    }

    private static void placements(RegisterSpawnPlacementsEvent event) {
        // Only spawns high up, at or above y = 90
        event.register(AEROCEL.get(),
                SpawnPlacementTypes.NO_RESTRICTIONS,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (entity, level, reason, pos, random) -> pos.getY() >= 90,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    private AerocelContent() {
    }
}
