/*
 * Registers the sentrarius entity type and its spawn egg in deferred registers, and attaches them
 * to a mod event bus together with attribute and spawn-placement listeners. Nothing is registered
 * until register(bus) runs. The static block queues the egg when the class loads, but the egg
 * reads SENTRARIUS only inside its supplier. Attributes come from
 * SentrariusEntity.createAttributes, and the placement rule ties spawn checks to shale blocks.
 */
package com.hp.thermalshockreforged.entity.sentrarius;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.terrain.TerrainContent;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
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

public final class SentrariusContent {
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");

    /**
     * Hitbox is 0.8 wide and 2.4 tall. Clients get velocity updates, with a tracking range of 64
     * and an update interval of 3 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SentrariusEntity>> SENTRARIUS =
            TYPES.register("sentrarius", () -> EntityType.Builder.of(SentrariusEntity::new, MobCategory.AMBIENT)
                    .sized(0.8F, 2.4F)
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(ThermalShockReforged.entityKey("sentrarius")));

    static {
        // SENTRARIUS.get() sits inside the supplier, so the holder is read when the item is built
        // rather than when this class loads.
        ITEMS.register("sentrarius_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(SENTRARIUS.get())));
    }

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    /**
     * Call this once with the mod bus before registration events fire. Both deferred registers and
     * both listeners hang off that same bus.
     */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        bus.addListener(SentrariusContent::attributes);
        bus.addListener(SentrariusContent::placements);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(SENTRARIUS.get(), SentrariusEntity.createAttributes().build());
    }

    private static void placements(RegisterSpawnPlacementsEvent event) {
        // The spawn check passes only when the block directly below the position is snowy shale or
        // grassy shale. REPLACE overrides any placement registered earlier for this type.
        event.register(SENTRARIUS.get(), SpawnPlacementTypes.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, spawnType, pos, random) -> level.getBlockState(pos.below()).is(TerrainContent.SNOWY_SHALE.get())
                        || level.getBlockState(pos.below()).is(TerrainContent.GRASSY_SHALE.get()),
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    private SentrariusContent() {
    }
}
