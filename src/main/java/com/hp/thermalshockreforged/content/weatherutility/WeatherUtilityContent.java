/*
 * Declares the deferred registers for the weather utility blocks, their items, the purifier block
 * entity type and the pulse entity type, plus helpers for namespaced identifiers and advancements.
 * register must receive the event bus for the entries to be created; the holders' get calls
 * succeed only after that.
 */
package com.hp.thermalshockreforged.content.weatherutility;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class WeatherUtilityContent {
	private static final DeferredRegister.Blocks BLOCKS = ModRegistration.blocks("thermal_shock_reforged");
	private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
	private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "thermal_shock_reforged");
	private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");

	public static final DeferredBlock<RainDrumBlock> RAIN_DRUM = BLOCKS.register("rain_drum", RainDrumBlock::new);
	public static final DeferredBlock<PurifierBlock> PURIFIER = BLOCKS.register("purifier", PurifierBlock::new);
	/**
	 * PURIFIER is resolved inside the supplier, only when the block entity type is built.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PurifierBlockEntity>> PURIFIER_ENTITY = BLOCK_ENTITIES.register("purifier", () -> new BlockEntityType<>(PurifierBlockEntity::new, PURIFIER.get()));
	/**
	 * noSummon keeps the pulse out of the summon command; the tiny size and tracking range of 0
	 * leave it as a server-side marker.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<PurifierPulseEntity>> PURIFIER_PULSE = ENTITIES.register("purifier_pulse", () -> EntityType.Builder.of(PurifierPulseEntity::new, MobCategory.MISC).noSummon().fireImmune().sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20).build(ThermalShockReforged.entityKey("purifier_pulse")));

	static {
		// Block items are queued during class initialisation, before register hands ITEMS to the
		// bus.
		ITEMS.registerSimpleBlockItem(RAIN_DRUM);
		ITEMS.registerSimpleBlockItem(PURIFIER);
	}

	private WeatherUtilityContent() { }

	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
	}

	public static void register(IEventBus bus) {
		BLOCKS.register(bus);
		ITEMS.register(bus);
		BLOCK_ENTITIES.register(bus);
		ENTITIES.register(bus);
	}

	/**
	 * Completes an advancement by awarding each outstanding criterion; an unknown identifier or a
	 * finished advancement does nothing.
	 */
	static void award(ServerPlayer player, String advancement) {
		var holder = player.level().getServer().getAdvancements().get(id(advancement));
		if (holder == null) return;
		var progress = player.getAdvancements().getOrStartProgress(holder);
		if (!progress.isDone()) for (String criterion : progress.getRemainingCriteria()) player.getAdvancements().award(holder, criterion);
	}
}
