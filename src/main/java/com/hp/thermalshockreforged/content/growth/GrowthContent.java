/*
 * Declares the growth blocks, their items and block-entity types on three deferred registers, and
 * exposes item-handler capabilities for the inventory block entities. Most blocks go through
 * block(id, factory), which also registers a plain block item and records the holder by id. The
 * gel bulb bypasses that helper so it can use GelBulbItem. The static block adds one seed per
 * GrowthKind and one GrowthInventoryBlockEntity type for each of four ids, which inventoryType
 * later finds by registry path. register hooks all of this, plus GrowthEntities, onto the given
 * event bus.
 */
package com.hp.thermalshockreforged.content.growth;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.content.terrain.ThermalSaplingBlock;
import com.hp.thermalshockreforged.entity.growth.GrowthEntities;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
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

public final class GrowthContent {
    private static final DeferredRegister.Blocks BLOCKS = ModRegistration.blocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    private static final DeferredRegister<BlockEntityType<?>> ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "thermal_shock_reforged");
    /**
     * Must be declared above the block holders, because static fields initialise in textual order
     * and block(id, factory) writes into this map while those holders are being created.
     */
    private static final Map<String, DeferredBlock<Block>> BLOCK_VALUES = new LinkedHashMap<>();
    /**
     * Keyed by block id, matching the registry path that inventoryType looks up.
     */
    private static final Map<String, DeferredHolder<BlockEntityType<?>, BlockEntityType<GrowthInventoryBlockEntity>>> INVENTORIES = new LinkedHashMap<>();

    public static final DeferredBlock<Block> STARFRUIT = block("starfruit", () -> new HangingFruitBlock(false));
    public static final DeferredBlock<Block> LUNALEMON = block("lunalemon", () -> new HangingFruitBlock(true));
    public static final DeferredBlock<Block> STARFRUIT_SEED = block("starfruit_seed", () -> new ThermalSaplingBlock("starfruit", "starfruit_tree"));
    public static final DeferredBlock<Block> LUNALEMON_SEED = block("lunalemon_seed", () -> new ThermalSaplingBlock("lunalemon", "lunalemon_tree"));
    public static final DeferredBlock<Block> FUSCIUM = block("fuscium", TallStemBlock.Waterlogged::new);
    public static final DeferredBlock<Block> CERULEUM = block("ceruleum", TallStemBlock.Waterlogged::new);
    public static final DeferredBlock<Block> VERDIUM = block("verdium", TallStemBlock.Waterlogged::new);
    public static final DeferredBlock<Block> SPIRE_BLOSSOM_STEM = block("spire_blossom_stem", TallStemBlock::new);
    public static final DeferredBlock<Block> SPIRE_BLOOM_RUBICON = block("spire_bloom_rubicon", SpireTipBlock::new);
    public static final DeferredBlock<Block> SPARKLER_STEM = block("vermillion_sparkler_stem", () -> new SparklerBlock(0));
    public static final DeferredBlock<Block> SPARKLER_TOP_1 = block("vermillion_sparkler_top_1", () -> new SparklerBlock(3));
    public static final DeferredBlock<Block> SPARKLER_TOP_2 = block("vermillion_sparkler_top_2", () -> new SparklerBlock(5));
    public static final DeferredBlock<Block> SPARKLER_TOP_3 = block("vermillion_sparkler_top_3", () -> new SparklerBlock(10));
    /**
     * Registered directly on BLOCKS, so it is absent from BLOCK_VALUES and gets no simple block
     * item. For that reason block(String) handles this id separately.
     */
    public static final DeferredBlock<Block> GEL_BULB = GrowthContent.BLOCKS.register("gel_bulb", GelBulbBlock::new);
    public static final DeferredItem<GelBulbItem> GEL_BULB_ITEM = GrowthContent.ITEMS.register("gel_bulb", () -> new GelBulbItem(GEL_BULB.get()));
    public static final DeferredBlock<Block> VISI_BULB = block("visi_bulb", VisiBulbBlock::new);
    public static final DeferredBlock<Block> GELSHOOTER_SEED = block("gelshooter_seed", GelshooterSeedBlock::new);
    /**
     * Typed to GelBulbBlockEntity rather than GrowthInventoryBlockEntity, so it is kept out of
     * INVENTORIES and given its capability separately.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GelBulbBlockEntity>> GEL_ENTITY = GrowthContent.ENTITIES.register("gel_bulb", () -> new BlockEntityType<>(GelBulbBlockEntity::new, GEL_BULB.get()));

    static {
        for (GrowthKind kind : GrowthKind.values()) {
            block(kind.id + "_seed", () -> new GrowthSeedBlock(kind));
        }
        for (String id : List.of("sparkler_seed", "gel_bulb_seed", "visi_bulb_seed", "visi_bulb")) {
            // BLOCK_VALUES is read inside the supplier, when the register creates the type. Each
            // of these ids therefore has to be in that map by then, or the lookup returns null and
            // the call throws.
            INVENTORIES.put(id, ENTITIES.register(id, () -> new BlockEntityType<>(GrowthInventoryBlockEntity::new, BLOCK_VALUES.get(id).get())));
        }
    }

    private static DeferredBlock<Block> block(String id, Supplier<Block> factory) {
        DeferredBlock<Block> holder = BLOCKS.register(id, factory);
        BLOCK_VALUES.put(id, holder);
        ITEMS.registerSimpleBlockItem(holder);
        return holder;
    }

    public static Block block(String id) { return id.equals("gel_bulb") ? GEL_BULB.get() : BLOCK_VALUES.get(id).get(); }

    @SuppressWarnings("unchecked")
    public static BlockEntityType<GrowthInventoryBlockEntity> inventoryType(Block block) {
        // Only the path is used, so the visi_bulb block, for example, maps to the "visi_bulb"
        // entry. A block without one of the four entries makes get return null, and the following
        // get call throws.
        return INVENTORIES.get(BuiltInRegistries.BLOCK.getKey(block).getPath()).get();
    }

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        ENTITIES.register(bus);
        // Capabilities are attached during RegisterCapabilitiesEvent, by which point the deferred
        // block-entity types can be resolved with get.
        bus.addListener(GrowthContent::capabilities);
        GrowthEntities.register(bus);
    }

    private static void capabilities(RegisterCapabilitiesEvent event) {
        for (DeferredHolder<BlockEntityType<?>, BlockEntityType<GrowthInventoryBlockEntity>> type : INVENTORIES.values()) {
            // The requested side is passed through to the block entity, which chooses the handler
            // to expose for it.
            event.registerBlockEntity(Capabilities.Item.BLOCK, type.get(), (blockEntity, side) -> blockEntity.itemHandler(side));
        }
        event.registerBlockEntity(Capabilities.Item.BLOCK, GEL_ENTITY.get(), (blockEntity, side) -> blockEntity.itemHandler(side));
    }
}
