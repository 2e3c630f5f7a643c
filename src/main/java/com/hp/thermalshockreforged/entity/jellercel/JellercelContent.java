/*
 * Registers one entity type and one spawn egg item for each JellercelKind constant, keeps the
 * entity type holders in an enum map, and adds attribute and spawn-placement listeners to a mod
 * event bus. The static block fills the registers and the map when the class loads. register(bus)
 * must then be called so the deferred entries get created and the listeners get attached. Both
 * listeners find each type through type(kind), which resolves the holder, so they only work once
 * the deferred entity types are bound.
 */
package com.hp.thermalshockreforged.entity.jellercel;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class JellercelContent {
	private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
	private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
	/**
	 * Every enum constant gets an entry in the static block, so lookups by any non-null kind find
	 * a holder.
	 */
	private static final Map<JellercelKind, DeferredHolder<EntityType<?>, EntityType<JellercelEntity>>> VALUES = new EnumMap<>(JellercelKind.class);

	static {
		for (var kind : JellercelKind.values()) {
			// The factory lambda captures kind, so each registered type builds entities of its own
			// kind. The builder supplier runs when the registry is filled, not during class
			// loading.
			var type = TYPES.register(kind.id, () -> EntityType.Builder.<JellercelEntity>of((entityType, level) -> new JellercelEntity(entityType, level, kind), MobCategory.WATER_AMBIENT)
				.sized(kind.width, kind.height)
				.setShouldReceiveVelocityUpdates(true)
				.clientTrackingRange(64)
				.updateInterval(3)
				.build(ThermalShockReforged.entityKey(kind.id)));
			VALUES.put(kind, type);
			// The egg supplier resolves the type holder only when the item is built, which ties
			// each egg to its own kind's type.
			ITEMS.register(kind.id + "_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(type.get())));
		}
	}

	private JellercelContent() {
	}

	public static EntityType<JellercelEntity> type(JellercelKind kind) {
		// Resolves the holder, so it fails if called before the entity types are bound.
		return VALUES.get(kind).get();
	}

	public static void register(IEventBus bus) {
		TYPES.register(bus);
		ITEMS.register(bus);
		bus.addListener(JellercelContent::attributes);
		bus.addListener(JellercelContent::placements);
	}

	private static void attributes(EntityAttributeCreationEvent event) {
		for (var kind : JellercelKind.values()) {
			event.put(type(kind), kind.attributes().build());
		}
	}

	private static void placements(RegisterSpawnPlacementsEvent event) {
		for (var kind : JellercelKind.values()) {
			// A position is accepted only if the block there and the block directly above are both
			// water. REPLACE swaps out any placement already registered for the type.
			event.register(type(kind), SpawnPlacementTypes.IN_WATER, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (type, level, reason, pos, random) ->
				level.getBlockState(pos).is(Blocks.WATER) && level.getBlockState(pos.above()).is(Blocks.WATER), RegisterSpawnPlacementsEvent.Operation.REPLACE);
		}
	}
}
