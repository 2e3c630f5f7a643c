/*
 * Registers the farming blocks, items, block entity types and the hearthfly particle through
 * deferred registers. It also exposes item handlers on the seed and crop block entities. The
 * static block creates, for each CropKind, a crop block, its item, a seed block with its item, and
 * a seed block entity type. Kinds with geo also get a custom item and a crop block entity type.
 * The holders are kept in per-kind maps that the static lookups resolve. register(bus) must run so
 * the registers are attached to the mod event bus before registration happens.
 */
package com.hp.thermalshockreforged.content.farming;

import com.hp.thermalshockreforged.ModRegistration;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class FarmingContent {
	private static final DeferredRegister.Blocks BLOCKS = ModRegistration.blocks("thermal_shock_reforged");
	private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
	private static final DeferredRegister<BlockEntityType<?>> ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "thermal_shock_reforged");
	private static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");

	/**
	 * Filled once in the static block and read by the lookup methods below.
	 */
	private static final Map<CropKind, DeferredBlock<Block>> CROPS = new EnumMap<>(CropKind.class);
	private static final Map<CropKind, DeferredBlock<FarmSeedBlock>> SEEDS = new EnumMap<>(CropKind.class);
	private static final Map<CropKind, DeferredItem<GeoCropItem>> GEO_ITEMS = new EnumMap<>(CropKind.class);
	private static final Map<CropKind, DeferredHolder<BlockEntityType<?>, BlockEntityType<SeedBlockEntity>>> SEED_ENTITIES = new EnumMap<>(CropKind.class);
	private static final Map<CropKind, DeferredHolder<BlockEntityType<?>, BlockEntityType<GeoCropBlockEntity>>> CROP_ENTITIES = new EnumMap<>(CropKind.class);

	public static final DeferredBlock<PlanterBlock> PLANTER_POT = BLOCKS.register("planter_pot", () -> new PlanterBlock(true));
	public static final DeferredBlock<PlanterBlock> PLANTER_BOX = BLOCKS.register("planter_box", () -> new PlanterBlock(false));

	static {
		ITEMS.registerSimpleBlockItem(PLANTER_POT);
		ITEMS.registerSimpleBlockItem(PLANTER_BOX);
		for (CropKind kind : CropKind.values()) {
			// Skorio and barbubble use their own block classes, frost lotus uses a plain
			// GeoCropBlock, and every other kind uses the directional variant. The id is the
			// kind's own id, and the seed adds a _seed suffix.
			DeferredBlock<Block> crop = BLOCKS.register(kind.id, () -> kind == CropKind.SKORIO ? new SkorioBlock() : kind == CropKind.BARBUBBLE ? new BarbubbleBlock() : kind == CropKind.FROST_LOTUS ? new GeoCropBlock(kind) : new GeoCropBlock.Directional(kind));
			CROPS.put(kind, crop);
			if (kind.geo) {
				GEO_ITEMS.put(kind, ITEMS.register(kind.id, () -> new GeoCropItem(crop.get(), kind)));
			} else {
				ITEMS.registerSimpleBlockItem(crop);
			}
			DeferredBlock<FarmSeedBlock> seed = BLOCKS.register(kind.id + "_seed", () -> new FarmSeedBlock(kind));
			SEEDS.put(kind, seed);
			ITEMS.registerSimpleBlockItem(seed);
			// The supplier is only run during registration, after the seed block exists, so
			// seed.get() can resolve there.
			SEED_ENTITIES.put(kind, ENTITIES.register(kind.id + "_seed", () -> new BlockEntityType<>((pos, state) -> new SeedBlockEntity(kind, pos, state), seed.get())));
			if (kind.geo) {
				// Only geo kinds get a crop block entity type, so cropEntity() has an entry for
				// those kinds alone.
				CROP_ENTITIES.put(kind, ENTITIES.register(kind.id, () -> new BlockEntityType<>((pos, state) -> new GeoCropBlockEntity(kind, pos, state), crop.get())));
			}
		}
	}

	/**
	 * These lookups resolve deferred holders and only work once registration has completed.
	 * cropEntity() and geoItem() find no map entry for kinds without geo.
	 */
	public static Block crop(CropKind kind) {
		return CROPS.get(kind).get();
	}

	public static FarmSeedBlock seed(CropKind kind) {
		return SEEDS.get(kind).get();
	}

	public static BlockEntityType<SeedBlockEntity> seedEntity(CropKind kind) {
		return SEED_ENTITIES.get(kind).get();
	}

	public static BlockEntityType<GeoCropBlockEntity> cropEntity(CropKind kind) {
		return CROP_ENTITIES.get(kind).get();
	}

	public static GeoCropItem geoItem(CropKind kind) {
		return GEO_ITEMS.get(kind).get();
	}

	/**
	 * Registered after the static block because static fields initialise in textual order. Only
	 * the entries in the register count, not where they appear in the file.
	 */
	public static final DeferredItem<BarbubbleMelonItem> BARBUBBLE_MELON = ITEMS.register("barbubble_melon", BarbubbleMelonItem::new);
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> HEARTHFLY = PARTICLES.register("hearthfly",
			() -> new SimpleParticleType(false));

	public static void register(IEventBus bus) {
		BLOCKS.register(bus);
		ITEMS.register(bus);
		ENTITIES.register(bus);
		PARTICLES.register(bus);
		// Capabilities are registered through their own event, and the listener runs after the
		// block entity types exist.
		bus.addListener(FarmingContent::capabilities);
	}

	/**
	 * Gives every seed and geo crop block entity type the block item-handler capability,
	 * delegating per side to the block entity's itemHandler(direction).
	 */
	private static void capabilities(RegisterCapabilitiesEvent event) {
		for (DeferredHolder<BlockEntityType<?>, BlockEntityType<SeedBlockEntity>> type : SEED_ENTITIES.values()) {
			event.registerBlockEntity(Capabilities.Item.BLOCK, type.get(), (blockEntity, direction) -> blockEntity.itemHandler(direction));
		}
		for (DeferredHolder<BlockEntityType<?>, BlockEntityType<GeoCropBlockEntity>> type : CROP_ENTITIES.values()) {
			event.registerBlockEntity(Capabilities.Item.BLOCK, type.get(), (blockEntity, direction) -> blockEntity.itemHandler(direction));
		}
	}
}
