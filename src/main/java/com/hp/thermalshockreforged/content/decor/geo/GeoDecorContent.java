/*
 * Registers the geo decor content with NeoForge deferred registers: a few standalone blocks, five
 * hologram particle types, and one block, one block item and one block entity type for each
 * GeoDecorKind, all under that kind's id. The static initializer fills three EnumMaps keyed by
 * kind with deferred holders. The block, item and entity lookups resolve those holders, so they
 * only work once registration has run. register must be given the mod event bus. It attaches the
 * four registers, exposes an item-handler capability for every per-kind block entity type, and
 * hooks the WorldTourRedemption listeners onto the game bus.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.content.atlas.AtlasBlock;
import com.hp.thermalshockreforged.content.icebreaker.IcebreakerBlock;
import com.hp.thermalshockreforged.content.icebreaker.IcebreakerBlockEntity;
import com.hp.thermalshockreforged.content.machines.ExtractorBlock;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class GeoDecorContent {
    private static final DeferredRegister.Blocks BLOCKS = ModRegistration.blocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    private static final DeferredRegister<BlockEntityType<?>> ENTITIES =
        DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister<ParticleType<?>> PARTICLES =
        DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");
    /**
     * Builds holo_1 through holo_5, since rangeClosed includes both ends, so list index 0 holds
     * holo_1. Each is a SimpleParticleType with its override-limiter flag off, so these particles
     * stay under the client's normal particle limit.
     */
    public static final List<DeferredHolder<ParticleType<?>, SimpleParticleType>> HOLOGRAM_PARTICLES =
        IntStream.rangeClosed(1, 5)
            .mapToObj(index -> PARTICLES.register("holo_" + index, () -> new SimpleParticleType(false)))
            .toList();
    /**
     * Every GeoDecorKind value gets an entry in each of the three maps during the static block
     * below. A lookup for any kind therefore finds a holder, though that holder may not be bound
     * yet.
     */
    private static final Map<GeoDecorKind, DeferredBlock<GeoDecorBlock>> BLOCK_VALUES = new EnumMap<>(GeoDecorKind.class);
    private static final Map<GeoDecorKind, DeferredItem<GeoDecorItem>> ITEM_VALUES = new EnumMap<>(GeoDecorKind.class);
    private static final Map<GeoDecorKind, DeferredHolder<BlockEntityType<?>, BlockEntityType<GeoDecorBlockEntity>>> ENTITY_VALUES =
        new EnumMap<>(GeoDecorKind.class);
    /**
     * These three blocks sit outside the per-kind maps. Of them, only JELLERCEL_COLLISION and
     * HOLOGRAM_CONSTRUCTOR get a block item below, so decor_part has no item form here.
     */
    public static final DeferredBlock<DecorPartBlock> DECOR_PART =
        BLOCKS.register("decor_part", DecorPartBlock::new);
    public static final DeferredBlock<JellercelCollisionBlock> JELLERCEL_COLLISION =
        BLOCKS.register("large_jellercell_collision", JellercelCollisionBlock::new);
    public static final DeferredBlock<HologramConstructorBlock> HOLOGRAM_CONSTRUCTOR =
        BLOCKS.register("hologram_constructor", HologramConstructorBlock::new);

    static {
        ITEMS.registerSimpleBlockItem(JELLERCEL_COLLISION);
        ITEMS.registerSimpleBlockItem(HOLOGRAM_CONSTRUCTOR);
        // The block, item and block entity type for a kind share kind.id as their name, each in
        // its own registry, so one id string identifies all three.
        for (var kind : GeoDecorKind.values()) {
            // The supplier runs lazily at registration time, not here. It picks the block subclass
            // for the kind, and any kind not listed becomes a plain GeoDecorBlock.
            DeferredBlock<GeoDecorBlock> block = BLOCKS.register(kind.id, () -> switch (kind) {
                case SHALE_PILLAR, SHALE_PILLAR_VAR_2, SHALE_PILLAR_VAR_3, SHALE_PILLAR_VAR_4,
                    SHALE_PILLAR_VAR_5, SHALE_PILLAR_VAR_6, SHALE_PILLAR_VAR_7, SHALE_PILLAR_VAR_8 ->
                    new ShalePillarBlock(kind);
                case FRIGID_ALTAR, FERROUS_ALTAR -> new AltarBlock(kind);
                case PHOBOTITE_OUTCROP, PHOBOTITE_MANTLE_OUTCROP -> new PhobotiteOutcropBlock(kind);
                case PYLON_CORE -> new PylonCoreBlock();
                case PYROGENIC_PYLON_CORE -> new PyrogenicPylonCoreBlock();
                case SPIRE_BLOOM, LARGE_SPIDER_LILY -> new GeoFlowerBlock(kind);
                case SPIDER_LILIES -> new SpiderLiliesBlock();
                case JELLERCEL -> new JellercelBlock(kind);
                case LARGE_JELLERCEL -> new LargeJellercelBlock();
                case SURGE_PYLON -> new SurgePylonBlock();
                case THERMA_DEV_PLUSH -> new ThermaDevPlushBlock();
                case FERRO_CAKE -> new FerroCakeBlock();
                case BRIMSTONE_CAKE -> new BrimstoneCakeBlock();
                case LUNAR_PANEL -> new LunarPanelBlock();
                case HOLOGRAM_MONITOR -> new HologramMonitorBlock();
                case ICEBREAKER -> new IcebreakerBlock();
                case BOTTLE_OF_STARLIGHT, BOTTLE_OF_LUNARLIGHT -> new StarlightBottleBlock(kind);
                case RINTHIUM_BUTTON, RINTHIUM_LEVER -> new KeystonePuzzleBlock.Directional(kind);
                case INACTIVE_KEYSTONE_PEDESTAL -> new KeystonePuzzleBlock(kind);
                case KEYSTONE_PEDESTAL -> new KeystonePuzzleBlock.Pedestal();
                case CIVILIAN -> new DialogueBlock.Civilian();
                case RUSTY_RADIO -> new DialogueBlock(kind);
                case CAPSULE -> new CapsuleBlock();
                case ATLAS -> new AtlasBlock();
                case DESK_DIRECTOR -> new DeskDirectorBlock();
                case FABRICATOR -> new FabricatorBlock();
                case EXTRACTOR -> new ExtractorBlock();
                case GRAND_BLASPHEMER -> new GrandBlasphemerBlock();
                case CRYONIC_CACHE, SUPER_CRYONIC_CACHE -> new CryonicCacheBlock(kind);
                case ENCHANTED_CACHE -> new EnchantedCacheBlock();
                case SHALE_POT -> new ShalePotBlock();
                case PATHIOLITE_OUTCROP -> new PathioliteOutcropBlock();
                case SUSPICIOUS_CAVEBLOOMER -> new SuspiciousCavebloomerBlock();
                case CRYONIC_LAMP, GLAUKO_BLOOM -> new GeoDecorBlock.Waterlogged(kind);
                case STATUE_OF_LITANY, ITTY_BITTY, GUNNER_TROPHY, BURNER_TROPHY,
                    CAVEBLOOMER_TROPHY, CRYSTAL_SOPEL_TROPHY, AMALGEL_TROPHY, WORLD_TOUR_TROPHY ->
                    new GeoDecorBlock.Directional(kind);
                default -> new GeoDecorBlock(kind);
            });
            BLOCK_VALUES.put(kind, block);
            // The item supplier calls block.get(), so it depends on NeoForge registering blocks
            // before items; otherwise the block holder would not be bound yet.
            ITEM_VALUES.put(kind, ITEMS.register(kind.id,
                () -> new GeoDecorItem(block.get(), kind, ModRegistration.item())));
            // Each block entity type is valid only on its own kind's block. The factory switch
            // picks a specialised entity for a few kinds and falls back to a GeoDecorBlockEntity
            // that carries the kind.
            ENTITY_VALUES.put(kind, ENTITIES.register(kind.id, () -> new BlockEntityType<>(
                (position, state) -> switch (kind) {
                    case ICEBREAKER -> new IcebreakerBlockEntity(position, state);
                    case GRAND_BLASPHEMER -> new GrandBlasphemerBlockEntity(position, state);
                    case CRYONIC_CACHE, SUPER_CRYONIC_CACHE, ENCHANTED_CACHE ->
                        new CacheBlockEntity(kind, position, state);
                    case SUSPICIOUS_CAVEBLOOMER ->
                        new SuspiciousCavebloomerBlockEntity(position, state);
                    default -> new GeoDecorBlockEntity(kind, position, state);
                }, block.get())));
        }
    }

    /**
     * All three lookups resolve a deferred holder, so they may only be called after the registers
     * have fired on the mod bus.
     */
    public static GeoDecorBlock block(GeoDecorKind kind) { return BLOCK_VALUES.get(kind).get(); }
    public static GeoDecorItem item(GeoDecorKind kind) { return ITEM_VALUES.get(kind).get(); }
    public static BlockEntityType<GeoDecorBlockEntity> entity(GeoDecorKind kind) {
        return ENTITY_VALUES.get(kind).get();
    }

    /**
     * Call once during mod construction with the mod bus. The WorldTourRedemption command and
     * player-clone listeners go on NeoForge.EVENT_BUS, the game bus, because those events are not
     * fired on the mod bus.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        ENTITIES.register(bus);
        PARTICLES.register(bus);
        BrimstoneCakeConsumption.register(bus);
        bus.addListener(GeoDecorContent::capabilities);
        NeoForge.EVENT_BUS.addListener(WorldTourRedemption::commands);
        NeoForge.EVENT_BUS.addListener(WorldTourRedemption::clonePlayer);
    }

    /**
     * Registers the item capability on every per-kind block entity type, including kinds with no
     * inventory of their own. Lookups are delegated to the entity's itemHandler for the queried
     * side.
     */
    private static void capabilities(RegisterCapabilitiesEvent event) {
        for (var type : ENTITY_VALUES.values()) {
            event.registerBlockEntity(Capabilities.Item.BLOCK, type.get(),
                (blockEntity, side) -> blockEntity.itemHandler(side));
        }
    }
}
