/*
 * Registers this package's entity types, the chilloo egg block, its block entity and items, and
 * the spawn eggs, all under the thermal_shock_reforged namespace. Registrations happen in two
 * steps. The static fields and static block queue every entry on deferred registers when the class
 * loads, and register(bus) then attaches those registers and three listeners to the mod event bus.
 * The listeners supply attributes for each mob, spawn placement rules with block and weather
 * conditions, and an item capability for the egg block entity. hasType lets the entity classes
 * match other mobs by registry path.
 */
package com.hp.thermalshockreforged.entity.ecosystem;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.entity.ecosystem.block.ChillooEggBlock;
import com.hp.thermalshockreforged.entity.ecosystem.block.ChillooEggBlockEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.transfer.item.WorldlyContainerWrapper;

public final class EcosystemContent {
	private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
	private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
	private static final DeferredRegister.Blocks BLOCKS = ModRegistration.blocks("thermal_shock_reforged");
	private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "thermal_shock_reforged");
	/**
	 * Hitbox is 1.2 wide by 1.3 tall. The tracking range of 64 and the update interval of 3 ticks
	 * control how far away, and how often, clients receive updates about the mob.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<ChillooEntity>> CHILLOO = TYPES.register("chilloo", () -> EntityType.Builder.of(ChillooEntity::new, MobCategory.AMBIENT).sized(1.2f, 1.3f).clientTrackingRange(64).updateInterval(3).build(ThermalShockReforged.entityKey("chilloo")));
	public static final DeferredHolder<EntityType<?>, EntityType<SpringlingEntity>> SPRINGLING = TYPES.register("springling", () -> EntityType.Builder.of(SpringlingEntity::new, MobCategory.AMBIENT).sized(0.9f, 0.9f).clientTrackingRange(64).updateInterval(3).build(ThermalShockReforged.entityKey("springling")));
	/**
	 * Unlike the two ambient mobs above, the raincatcher counts as a monster for spawning.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<RaincatcherEntity>> RAINCATCHER = TYPES.register("raincatcher", () -> EntityType.Builder.of(RaincatcherEntity::new, MobCategory.MONSTER).sized(0.6f, 1.7f).clientTrackingRange(64).updateInterval(3).build(ThermalShockReforged.entityKey("raincatcher")));
	public static final DeferredBlock<ChillooEggBlock> CHILLOO_EGG = BLOCKS.register("chilloo_egg", ChillooEggBlock::new);
	/**
	 * The block entity type is valid only on the chilloo egg block. CHILLOO_EGG.get() sits inside
	 * the supplier, so it is resolved at registration time rather than at class load.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ChillooEggBlockEntity>> CHILLOO_EGG_ENTITY = BLOCK_ENTITIES.register("chilloo_egg", () -> new BlockEntityType<>(ChillooEggBlockEntity::new, CHILLOO_EGG.get()));
	static {
		ITEMS.registerSimpleBlockItem(CHILLOO_EGG);
		ITEMS.register("chilloo_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(CHILLOO.get())));
		ITEMS.register("springling_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(SPRINGLING.get())));
		ITEMS.register("raincatcher_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(RAINCATCHER.get())));
	}

	private EcosystemContent() {}

	/**
	 * Compares the full registry id of the entity's type with thermal_shock_reforged:path. For
	 * example, RaincatcherEntity passes "monolith" to recognise mobs it should flee.
	 */
	static boolean hasType(LivingEntity entity, String path) {
		return BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).equals(Identifier.fromNamespaceAndPath("thermal_shock_reforged", path));
	}

	/**
	 * Must be called with the mod event bus while the mod is loading. Without it, none of the
	 * deferred entries are registered and none of the listeners below ever run.
	 */
	public static void register(IEventBus bus) {
		TYPES.register(bus);
		ITEMS.register(bus);
		BLOCKS.register(bus);
		BLOCK_ENTITIES.register(bus);
		bus.addListener(EcosystemContent::attributes);
		bus.addListener(EcosystemContent::placements);
		bus.addListener(EcosystemContent::capabilities);
	}

	/**
	 * Attaches to each registered type the attribute set that its own class builds.
	 */
	private static void attributes(EntityAttributeCreationEvent event) {
		event.put(CHILLOO.get(), ChillooEntity.createAttributes().build());
		event.put(SPRINGLING.get(), SpringlingEntity.createAttributes().build());
		event.put(RAINCATCHER.get(), RaincatcherEntity.createAttributes().build());
	}

	private static void capabilities(RegisterCapabilitiesEvent event) {
		// Exposes the egg's inventory as an item handler only for sided queries; a null side gets
		// no capability.
		event.registerBlockEntity(Capabilities.Item.BLOCK, CHILLOO_EGG_ENTITY.get(), (blockEntity, side) -> side == null ? null : new WorldlyContainerWrapper(blockEntity, side));
	}

	private static void placements(RegisterSpawnPlacementsEvent event) {
		// REPLACE discards any earlier placement rule for the type; the chilloo uses the standard
		// mob spawn check with no placement-type restriction.
		event.register(CHILLOO.get(), SpawnPlacementTypes.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mob::checkMobSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		// The springling may spawn only when the block directly below is
		// thermal_shock_reforged:shale.
		event.register(SPRINGLING.get(), SpawnPlacementTypes.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (entityType, level, spawnType, pos, random) -> {
			final Identifier key = BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos.below()).getBlock());
			return key.getNamespace().equals("thermal_shock_reforged") && key.getPath().equals("shale");
		}, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		// The raincatcher must stand on the ground, rain or thunder must be active in the level,
		// and the block below must be snowy_shale or snowy_cobalt from this mod.
		event.register(RAINCATCHER.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (entityType, level, spawnType, pos, random) -> {
			final Identifier key = BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos.below()).getBlock());
			return (level.getLevel().getWeatherData().isThundering() || level.getLevel().getWeatherData().isRaining()) && key.getNamespace().equals("thermal_shock_reforged") && (key.getPath().equals("snowy_shale") || key.getPath().equals("snowy_cobalt"));
		}, RegisterSpawnPlacementsEvent.Operation.REPLACE);
	}
}
