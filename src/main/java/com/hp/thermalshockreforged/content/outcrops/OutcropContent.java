/*
 * Registers one block, block item, block entity type and world-gen feature for each OutcropKind,
 * all under the id taken from the kind. Block, item and entity holders are kept in enum maps so
 * the static accessors can resolve them by kind. The item and entity suppliers read the block
 * holder lazily, so they only work once the block registry is filled. register() attaches all four
 * deferred registers and the capability listener to the mod event bus. That listener exposes each
 * block entity's per-face item handler.
 */
package com.hp.thermalshockreforged.content.outcrops;

import com.hp.thermalshockreforged.ModRegistration;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class OutcropContent {
	private static final DeferredRegister.Blocks BLOCKS = ModRegistration.blocks("thermal_shock_reforged");
	private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
	private static final DeferredRegister<BlockEntityType<?>> ENTITIES = DeferredRegister.create(Registries
			.BLOCK_ENTITY_TYPE, "thermal_shock_reforged");
	private static final DeferredRegister<Feature<?>> FEATURES =
			DeferredRegister.create(Registries.FEATURE, "thermal_shock_reforged");
	/**
	 * Features aren't kept here; they are reachable only through the registry, under the kind id
	 * plus "_generation".
	 */
	private static final Map<OutcropKind, DeferredBlock<OutcropBlock>> BLOCK_VALUES = new EnumMap<>(OutcropKind.class);
	private static final Map<OutcropKind, DeferredItem<OutcropItem>> ITEM_VALUES = new EnumMap<>(OutcropKind.class);
	private static final Map<OutcropKind, DeferredHolder<BlockEntityType<?>, BlockEntityType<OutcropBlockEntity>>>
			ENTITY_VALUES = new EnumMap<>(OutcropKind.class);

	static {
		for (OutcropKind kind : OutcropKind.values()) {
			DeferredBlock<OutcropBlock> block = BLOCKS.register(kind.id, () -> new OutcropBlock(kind));
			BLOCK_VALUES.put(kind, block);
			// block.get() runs inside the supplier, so the item is built only after its block
			// exists.
			ITEM_VALUES.put(kind, ITEMS.register(kind.id, () -> new OutcropItem(block.get(), kind)));
			// Each entity type is valid only on its own kind's block and builds entities of that
			// kind.
			ENTITY_VALUES.put(kind, ENTITIES.register(kind.id, () -> new BlockEntityType<>((pos, state) -> new
					OutcropBlockEntity(kind, pos, state), block.get())));
			// Each feature receives the kind's ore choice.
			FEATURES.register(kind.id + "_generation", () -> new OutcropFeature(kind.oreChoice));
		}
	}

	private OutcropContent() {
	}

	/**
	 * These accessors resolve their holders only after registration has run, so calling them
	 * earlier fails.
	 */
	public static OutcropBlock block(OutcropKind kind) {
		return BLOCK_VALUES.get(kind).get();
	}

	public static OutcropItem item(OutcropKind kind) {
		return ITEM_VALUES.get(kind).get();
	}

	public static BlockEntityType<OutcropBlockEntity> entity(OutcropKind kind) {
		return ENTITY_VALUES.get(kind).get();
	}

	public static void register(IEventBus bus) {
		BLOCKS.register(bus);
		ITEMS.register(bus);
		ENTITIES.register(bus);
		FEATURES.register(bus);
		// The listener reads ENTITY_VALUES, so it relies on the static block having run first,
		// which loading this class guarantees.
		bus.addListener(OutcropContent::capabilities);
	}

	private static void capabilities(RegisterCapabilitiesEvent event) {
		for (var type : ENTITY_VALUES.values()) {
			// The side may be null, in which case itemHandler returns null and no handler is
			// given.
			event.registerBlockEntity(Capabilities.Item.BLOCK, type.get(), (blockEntity, side) -> blockEntity
					.itemHandler(side));
		}
	}
}
