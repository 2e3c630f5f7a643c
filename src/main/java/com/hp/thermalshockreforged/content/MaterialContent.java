/*
 * Declares the thermal_shock_reforged blocks, their block items and standalone items, and queues
 * them on two NeoForge deferred registers. The static initializer runs once, when the class is
 * first used, and calls block() or item() for each entry. block() queues a block plus a BlockItem
 * under the same id, item() queues a lone item, and both record the returned handle in
 * insertion-ordered maps. register(IEventBus) attaches both registers to the bus, and because
 * calling it initializes the class, every entry is queued before the attach happens. blocks() and
 * items() give read-only views of those handles in declaration order.
 */
package com.hp.thermalshockreforged.content;

import com.hp.thermalshockreforged.ModRegistration;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.util.DeferredSoundType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds only static state, filled once during class initialization; the private constructor below
 * means nothing creates instances.
 */
public final class MaterialContent {
    /**
     * Deferred block register for the thermal_shock_reforged namespace, obtained from
     * ModRegistration. block() queues entries here while the class initializes; the block objects
     * themselves are built later, when the register fires on the bus it was attached to in
     * register(IEventBus).
     */
    private static final DeferredRegister.Blocks BLOCKS = ModRegistration.blocks("thermal_shock_reforged");
    /**
     * Deferred item register for the same namespace. It receives both the BlockItem made by
     * block() for each block and the standalone items queued by item(), so block ids and item ids
     * share this one register and must not repeat between the two helpers.
     */
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    /**
     * Maps each block id to its DeferredBlock handle. A LinkedHashMap keeps the order of the
     * block() calls, so iterating blocks() visits entries in the order they are written below.
     * Static initializers run in textual order, so this field must stay above the static block
     * that writes into it; moved below, it would still be null when block() first runs.
     */
    private static final Map<String, DeferredBlock<Block>> BLOCK_ENTRIES = new LinkedHashMap<>();
    /**
     * Maps each id to its DeferredItem handle, with block items and standalone items interleaved
     * in call order. heart_crystal comes first because item() is called for it before any block,
     * and the BlockItem for pondler_egg comes second. A repeated id would replace the earlier
     * handle here, since Map.put overwrites.
     */
    private static final Map<String, DeferredItem<Item>> ITEM_ENTRIES = new LinkedHashMap<>();

    /**
     * Private so the class works only as a static holder; everything is reached through register,
     * blocks and items.
     */
    private MaterialContent() {
    }

    /**
     * Attaches both deferred registers to the given event bus. Because this is a static method,
     * calling it first runs the class initializer, so the static block below has queued every
     * block and item before either register is attached.
     */
    public static void register(IEventBus bus) {
        // Blocks are attached first. The BlockItem suppliers queued by block() call block.get(),
        // which works only once the block registry has been filled; that relies on the game
        // building blocks before items, not on the order of these two calls.
        BLOCKS.register(bus);
        // The item register receives every BlockItem supplier plus the standalone items, and
        // builds them when the item registry fires.
        ITEMS.register(bus);
    }

    /**
     * Wraps the block map in an unmodifiable view rather than copying it, so puts or removes
     * through the result throw UnsupportedOperationException. The map only changes during class
     * initialization, which has finished before any caller can reach this method, so every view
     * shows the full, ordered set of block handles.
     */
    public static Map<String, DeferredBlock<Block>> blocks() {
        return Collections.unmodifiableMap(BLOCK_ENTRIES);
    }

    /**
     * Same kind of read-only view as blocks(), over the item map. It contains the BlockItem handle
     * for every block, keyed by the block's id, as well as every standalone item, so callers that
     * want only blocks should use blocks() instead.
     */
    public static Map<String, DeferredItem<Item>> items() {
        return Collections.unmodifiableMap(ITEM_ENTRIES);
    }

    /**
     * Queues a block under id and a matching BlockItem under the same id, and records both
     * handles. The factory is not run here: the deferred register calls it when the block registry
     * fires. The helper returns nothing because callers look entries up by id in the two maps.
     */
    private static void block(String id, Supplier<Block> factory) {
        // The returned DeferredBlock is a handle that can exist before the block does; calling
        // get() on it before the block registry has fired would fail, so it is only dereferenced
        // inside the item supplier below.
        var block = BLOCKS.register(id, factory);
        // Recorded right after registration so the block map keeps the same order as the block()
        // calls.
        BLOCK_ENTRIES.put(id, block);
        // The item supplier calls block.get() lazily, when the item register builds this
        // BlockItem, so it sees the block created from factory. ModRegistration.blockItem is given
        // the block to produce the item properties, and the BlockItem links the placed item back
        // to that block. The item handle goes into ITEM_ENTRIES under the block's id.
        ITEM_ENTRIES.put(id, ITEMS.register(id, () -> new BlockItem(block.get(), ModRegistration.blockItem(block.get()))));
    }

    /**
     * Queues an item that has no block, using the caller's factory unchanged, and records its
     * handle. Since block() already uses each block id in the same item register, an id passed
     * here must differ from every block id.
     */
    private static void item(String id, Supplier<Item> factory) {
        // The factory runs only when the item registry fires; until then the map holds just the
        // handle.
        ITEM_ENTRIES.put(id, ITEMS.register(id, factory));
    }

    /**
     * Resolves a sound event by name from the game's sound registry. Identifier.parse uses the
     * minecraft namespace when the string has no colon, so "block.copper.break" reads as
     * minecraft:block.copper.break, while "thermal_shock_reforged:ceramicish_step" keeps its own
     * namespace. Callers wrap each call in a supplier, so the lookup runs when the sound type is
     * queried rather than while this class initializes.
     */
    private static SoundEvent sound(String id) {
        // Identifier.parse throws on characters an identifier does not allow, so the names passed
        // in must stay lowercase with only dots, underscores, slashes, hyphens and one optional
        // colon.
        return BuiltInRegistries.SOUND_EVENT.getValue(Identifier.parse(id));
    }

    static {
        // The first entry queued and the only HeartCrystalItem. stacksTo(1) keeps it in
        // single-item stacks, and RARE sets the rarity the game uses to color the item's name. It
        // goes through item(), so no block exists for this id.
        item("heart_crystal", () -> new HeartCrystalItem(ModRegistration.item().stacksTo(1).rarity(Rarity.RARE)));
        // The only PondlerEggBlock. strength(0.2f, 0.0f) gives a very short break time and zero
        // explosion resistance, so any explosion reaching it destroys it. noOcclusion stops it
        // from hiding the faces of neighbouring blocks, and the isRedstoneConductor lambda
        // returning false keeps it from passing redstone power through, whatever its shape.
        block("pondler_egg", () -> new PondlerEggBlock(
                ModRegistration.block()
                        .mapColor(MapColor.COLOR_GREEN)
                        .sound(SoundType.POINTED_DRIPSTONE)
                        .strength(0.2f, 0.0f)
                        .noOcclusion()
                        .isRedstoneConductor((state, level, pos) -> false)
        ));
        // In strength(3.0f, 6.915809f) the first value is the break time and the second the
        // explosion resistance; bloodstone_ore reuses the same pair. requiresCorrectToolForDrops
        // makes the game drop nothing when the block is mined without a suitable tool; which tools
        // count comes from block tags, not from these properties. BASEDRUM sets the sound a note
        // block plays when this block sits under it.
        block("ruby_ore", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_PURPLE)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.STONE)
                .strength(3.0f, 6.915809f)
                .requiresCorrectToolForDrops(), 15));
        // Metal-sounding storage block with break time 2.0 and resistance 10.0; bloodstone_block
        // and crimson_bloodstone_block repeat these values with different map colors. The trailing
        // 15 is the second MaterialBlock argument, passed the same way by most MaterialBlock
        // entries in this list.
        block("ruby_block", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.COLOR_RED)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.METAL)
                .strength(2.0f, 10.0f)
                .requiresCorrectToolForDrops(), 15));
        // Unlike ruby_block, this entry sets no note block instrument, so the game uses the
        // default instrument for a note block placed on it. The other properties match ruby_block
        // apart from the map color.
        block("rough_ruby_block", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.CRIMSON_HYPHAE)
                .sound(SoundType.METAL)
                .strength(2.0f, 10.0f)
                .requiresCorrectToolForDrops(), 15));
        // randomTicks puts this block into the game's random tick selection. What a tick does is
        // decided by MaterialBlock's random-tick handling. shale_slab, shale_wall, shale_stairs
        // and moonrock also enable random ticks.
        block("shale", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.STONE)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.NETHERRACK)
                .strength(1.0f, 5.0f)
                .requiresCorrectToolForDrops()
                .randomTicks(), 15));
        // Resistance is written as 15.0f * 2.0f, which is 30.0; the same product recurs across the
        // mantlestone, darksteel, stellar void, vermillion wax, ferrum plating and soapstone
        // families, so changing that family's resistance means editing each occurrence.
        block("mantlestone", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_GRAY)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.BASALT)
                .strength(2.0f, 15.0f * 2.0f)
                .requiresCorrectToolForDrops(), 15));
        // Builds a custom sound type instead of a SoundType constant. The DeferredSoundType
        // arguments are volume 1.0, pitch 1.0, then suppliers for break, step, place, hit and fall
        // sounds. Break uses the vanilla copper break sound, hit uses ceramic_mine, step and fall
        // both use ceramicish_step, and place uses ceramicish_place. Each supplier calls sound()
        // only when the game asks for that sound.
        block("permafrost", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.CLAY)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(new DeferredSoundType(
                        1.0f,
                        1.0f,
                        () -> sound("block.copper.break"),
                        () -> sound("thermal_shock_reforged:ceramicish_step"),
                        () -> sound("thermal_shock_reforged:ceramicish_place"),
                        () -> sound("thermal_shock_reforged:ceramic_mine"),
                        () -> sound("thermal_shock_reforged:ceramicish_step")))
                .strength(0.8f, 2.0f)
                .requiresCorrectToolForDrops(), 15));
        // Shares every property with mantlestone except the map color, which is WARPED_HYPHAE
        // here; mantle_ruby_ore and mantle_bloodstone_ore use the same color.
        block("mossy_mantlestone", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.WARPED_HYPHAE)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.BASALT)
                .strength(2.0f, 15.0f * 2.0f)
                .requiresCorrectToolForDrops(), 15));
        // Break time 3.4 against 3.0 for ruby_ore makes this variant slower to mine, while
        // resistance stays at 6.915809. mantle_bloodstone_ore uses 3.5.
        block("mantle_ruby_ore", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.WARPED_HYPHAE)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.BASALT)
                .strength(3.4f, 6.915809f)
                .requiresCorrectToolForDrops(), 15));
        // Uses the vanilla COPPER sound type, whereas raw permafrost uses the custom
        // DeferredSoundType above; the polished, tile and chiseled variants all take COPPER.
        block("polished_permafrost", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.CLAY)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.COPPER)
                .strength(0.8f, 2.0f)
                .requiresCorrectToolForDrops(), 15));
        block("permafrost_tiles", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.CLAY)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.COPPER)
                .strength(0.8f, 2.0f)
                .requiresCorrectToolForDrops(), 15));
        block("chiseled_permafrost", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.COLOR_LIGHT_BLUE)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.COPPER)
                .strength(0.8f, 2.0f)
                .requiresCorrectToolForDrops(), 15));
        // Built as a vanilla SlabBlock, so the second MaterialBlock argument is not passed.
        // dynamicShape marks the block's shape as varying by state, so the game does not cache one
        // shape for it; every slab, wall, fence, stair, door and similar entry here sets it.
        block("polished_permafrost_slab", () -> new SlabBlock(ModRegistration.block()
                .mapColor(MapColor.CLAY)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.COPPER)
                .strength(0.8f, 2.0f)
                .requiresCorrectToolForDrops()
                .dynamicShape()));
        block("permafrost_tile_slab", () -> new SlabBlock(ModRegistration.block()
                .mapColor(MapColor.CLAY)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.COPPER)
                .strength(0.8f, 2.0f)
                .requiresCorrectToolForDrops()
                .dynamicShape()));
        // forceSolidOn forces the legacy solid flag on, which the game would otherwise derive from
        // the shape, so a thin wall still counts as solid for checks that read that flag.
        // ignitedByLava lets nearby lava set the block on fire. 15.0f * 2.0f gives a resistance of
        // 30.0.
        block("spire_stem", () -> new MaterialWallBlock(ModRegistration.block()
                .mapColor(MapColor.COLOR_GRAY)
                .ignitedByLava()
                .sound(SoundType.STEM)
                .strength(2.35f, 15.0f * 2.0f)
                .requiresCorrectToolForDrops()
                .dynamicShape()
                .forceSolidOn()));
        // lightLevel ignores the block state and returns 15, the highest light level, for every
        // state. emissiveRendering returning true makes the client draw the block at full
        // brightness regardless of the light around it.
        block("spire_bulb", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.RAW_IRON)
                .ignitedByLava()
                .sound(SoundType.SHROOMLIGHT)
                .strength(1.2f, 10.0f)
                .lightLevel(state -> 15)
                .requiresCorrectToolForDrops()
                .emissiveRendering((state, level, pos) -> true), 15));
        // Same properties as spire_stem, but built as a MaterialFenceBlock, so it takes fence
        // shapes and connections instead of wall ones.
        block("spire_tendrils", () -> new MaterialFenceBlock(ModRegistration.block()
                .mapColor(MapColor.COLOR_GRAY)
                .ignitedByLava()
                .sound(SoundType.STEM)
                .strength(2.35f, 15.0f * 2.0f)
                .requiresCorrectToolForDrops()
                .dynamicShape()
                .forceSolidOn()));
        // Uses a plain WallBlock with the glow settings of spire_bulb (light 15, emissive), but
        // without requiresCorrectToolForDrops, so mining it without a tool does not cost the drop.
        block("thin_spire_bulb", () -> new WallBlock(ModRegistration.block()
                .mapColor(MapColor.RAW_IRON)
                .ignitedByLava()
                .sound(SoundType.SHROOMLIGHT)
                .strength(1.2f, 10.0f)
                .lightLevel(state -> 15)
                .emissiveRendering((state, level, pos) -> true)
                .dynamicShape()
                .forceSolidOn()));
        // strength(-1.0f, 3600000.0f) is the vanilla pair for unbreakable blocks: a break time of
        // -1 means players in survival cannot mine it, and the huge resistance means explosions do
        // not break it. PushReaction.BLOCK makes pistons refuse to move it.
        block("sanctum_bricks", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_BLUE)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.NETHER_BRICKS)
                .strength(-1.0f, 3600000.0f)
                .requiresCorrectToolForDrops()
                .pushReaction(PushReaction.BLOCK), 15));
        // Same unbreakable, unpushable settings as sanctum_bricks plus a constant light level of
        // 10, without emissive rendering.
        block("sanctum_lamp", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_CYAN)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.NETHER_BRICKS)
                .strength(-1.0f, 3600000.0f)
                .lightLevel(state -> 10)
                .requiresCorrectToolForDrops()
                .pushReaction(PushReaction.BLOCK), 15));
        block("shale_bricks", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.COLOR_GRAY)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.NETHERRACK)
                .strength(1.0f, 5.0f)
                .requiresCorrectToolForDrops(), 15));
        // Wall version of shale_bricks with matching break time 1.0 and resistance 5.0, plus
        // dynamicShape and forceSolidOn like the other walls here.
        block("shale_brick_wall", () -> new WallBlock(ModRegistration.block()
                .mapColor(MapColor.COLOR_GRAY)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.NETHERRACK)
                .strength(1.0f, 5.0f)
                .requiresCorrectToolForDrops()
                .dynamicShape()
                .forceSolidOn()));
        block("shale_brick_slab", () -> new SlabBlock(ModRegistration.block()
                .mapColor(MapColor.COLOR_GRAY)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.NETHERRACK)
                .strength(1.0f, 5.0f)
                .requiresCorrectToolForDrops()
                .dynamicShape()));
        // Slab form of the unbreakable sanctum bricks; it keeps PushReaction.BLOCK, so pistons
        // cannot move it either.
        block("sanctum_brick_slab", () -> new SlabBlock(ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_BLUE)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.NETHER_BRICKS)
                .strength(-1.0f, 3600000.0f)
                .requiresCorrectToolForDrops()
                .pushReaction(PushReaction.BLOCK)
                .dynamicShape()));
        block("cobbled_shale", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_CYAN)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.NETHERRACK)
                .strength(1.0f, 5.0f)
                .requiresCorrectToolForDrops(), 15));
        block("malachite_ore", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_CYAN)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.NETHERRACK)
                .strength(2.0f, 5.0f)
                .requiresCorrectToolForDrops(), 15));
        // strength(2.0f) with one argument sets break time and explosion resistance both to 2.0.
        // HAT is the note block instrument glass uses. A light level of 2 together with emissive
        // rendering makes the block look fully lit while giving off very little light.
        block("malachite_block", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.COLOR_BLUE)
                .instrument(NoteBlockInstrument.HAT)
                .sound(SoundType.GLASS)
                .strength(2.0f)
                .lightLevel(state -> 2)
                .requiresCorrectToolForDrops()
                .emissiveRendering((state, level, pos) -> true), 15));
        block("polished_mantlestone", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_GRAY)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.BASALT)
                .strength(2.0f, 15.0f * 2.0f)
                .requiresCorrectToolForDrops(), 15));
        block("mantlestone_bricks", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_GRAY)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.BASALT)
                .strength(2.0f, 15.0f * 2.0f)
                .requiresCorrectToolForDrops(), 15));
        block("polished_mantlestone_slab", () -> new SlabBlock(ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_GRAY)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.BASALT)
                .strength(2.0f, 15.0f * 2.0f)
                .requiresCorrectToolForDrops()
                .dynamicShape()));
        block("mantlestone_brick_slab", () -> new SlabBlock(ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_GRAY)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.BASALT)
                .strength(2.0f, 15.0f * 2.0f)
                .requiresCorrectToolForDrops()
                .dynamicShape()));
        block("spiral_mantlestone", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_GRAY)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.BASALT)
                .strength(2.0f, 15.0f * 2.0f)
                .requiresCorrectToolForDrops(), 15));
        // Resistance is written 50.000f and the break time is 3.0; every frostrock and dark
        // frostrock block, slab, wall, fence, stair, door, trapdoor, button and pressure plate
        // uses this pair.
        block("frostrock", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.COLOR_CYAN)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.STONE)
                .strength(3.0f, 50.000f)
                .requiresCorrectToolForDrops(), 15));
        block("polished_frostrock", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.COLOR_CYAN)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.STONE)
                .strength(3.0f, 50.000f)
                .requiresCorrectToolForDrops(), 15));
        block("frostrock_bricks", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_LIGHT_BLUE)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.STONE)
                .strength(3.0f, 50.000f)
                .requiresCorrectToolForDrops(), 15));
        block("chiseled_frostrock", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_LIGHT_BLUE)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.STONE)
                .strength(3.0f, 50.000f)
                .requiresCorrectToolForDrops(), 15));
        block("polished_frostrock_slab", () -> new SlabBlock(ModRegistration.block()
                .mapColor(MapColor.COLOR_CYAN)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.STONE)
                .strength(3.0f, 50.000f)
                .requiresCorrectToolForDrops()
                .dynamicShape()));
        block("polished_frostrock_wall", () -> new WallBlock(ModRegistration.block()
                .mapColor(MapColor.COLOR_CYAN)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.STONE)
                .strength(3.0f, 50.000f)
                .requiresCorrectToolForDrops()
                .dynamicShape()
                .forceSolidOn()));
        block("polished_mantle_wall", () -> new WallBlock(ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_GRAY)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.BASALT)
                .strength(2.0f, 15.0f * 2.0f)
                .requiresCorrectToolForDrops()
                .dynamicShape()
                .forceSolidOn()));
        block("frostrock_brick_slab", () -> new SlabBlock(ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_LIGHT_BLUE)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.STONE)
                .strength(3.0f, 50.000f)
                .requiresCorrectToolForDrops()
                .dynamicShape()));
        block("sanctum_brick_wall", () -> new WallBlock(ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_BLUE)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.NETHER_BRICKS)
                .strength(-1.0f, 3600000.0f)
                .requiresCorrectToolForDrops()
                .pushReaction(PushReaction.BLOCK)
                .dynamicShape()
                .forceSolidOn()));
        block("dark_frostrock_bricks", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_BLUE)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.STONE)
                .strength(3.0f, 50.000f)
                .requiresCorrectToolForDrops(), 15));
        block("dark_frostrock_brick_wall", () -> new WallBlock(ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_BLUE)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.STONE)
                .strength(3.0f, 50.000f)
                .requiresCorrectToolForDrops()
                .dynamicShape()
                .forceSolidOn()));
        // Built from the vanilla FenceBlock, while spire_tendrils uses MaterialFenceBlock; both
        // get fence connections, but only the latter goes through the mod's fence class.
        block("dark_frostrock_brick_fence", () -> new FenceBlock(ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_BLUE)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.STONE)
                .strength(3.0f, 50.000f)
                .requiresCorrectToolForDrops()
                .dynamicShape()
                .forceSolidOn()));
        // Gives off a constant light level of 5 with the ANCIENT_DEBRIS sound type;
        // ferrous_mantlestone, corroded_shale and corroded_mantlestone use the same light level.
        block("ferrous_shale", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.COLOR_GRAY)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.ANCIENT_DEBRIS)
                .strength(1.0f, 5.0f)
                .lightLevel(state -> 5)
                .requiresCorrectToolForDrops(), 15));
        block("ferrous_mantlestone", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_BLUE)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.ANCIENT_DEBRIS)
                .strength(2.0f, 15.0f * 2.0f)
                .lightLevel(state -> 5)
                .requiresCorrectToolForDrops(), 15));
        block("ferrous_block", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_BLUE)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.ANCIENT_DEBRIS)
                .strength(1.0f, 5.0f)
                .requiresCorrectToolForDrops(), 15));
        block("smiley_lantern", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.COLOR_GRAY)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.BASALT)
                .strength(2.0f, 15.0f * 2.0f)
                .lightLevel(state -> 12)
                .requiresCorrectToolForDrops(), 15));
        block("dark_frostrock_block", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.COLOR_BLUE)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.STONE)
                .strength(3.0f, 50.000f)
                .requiresCorrectToolForDrops(), 15));
        block("eyespy_frostrock_block", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.DEEPSLATE)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.STONE)
                .strength(3.0f, 50.000f)
                .requiresCorrectToolForDrops(), 15));
        block("chiseled_dark_frostrock_block", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.DEEPSLATE)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.STONE)
                .strength(3.0f, 50.000f)
                .requiresCorrectToolForDrops(), 15));
        block("dark_frostrock", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_BLUE)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.STONE)
                .strength(3.0f, 50.000f)
                .requiresCorrectToolForDrops(), 15));
        block("dark_frostrock_slab", () -> new SlabBlock(ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_BLUE)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.STONE)
                .strength(3.0f, 50.000f)
                .requiresCorrectToolForDrops()
                .dynamicShape()));
        block("bloodstone_ore", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.COLOR_BROWN)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.STONE)
                .strength(3.0f, 6.915809f)
                .requiresCorrectToolForDrops(), 15));
        block("bloodstone_block", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_GRAY)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.METAL)
                .strength(2.0f, 10.0f)
                .requiresCorrectToolForDrops(), 15));
        block("crimson_bloodstone_block", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.CRIMSON_HYPHAE)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.METAL)
                .strength(2.0f, 10.0f)
                .requiresCorrectToolForDrops(), 15));
        block("mantle_bloodstone_ore", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.WARPED_HYPHAE)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.BASALT)
                .strength(3.5f, 6.915809f)
                .requiresCorrectToolForDrops(), 15));
        // speedFactor 0.6 multiplies the movement speed of entities walking on the block, and
        // jumpFactor 0.7 multiplies their jump strength, so a jump on muck reaches 0.7 of its
        // normal strength. It sets neither an instrument nor requiresCorrectToolForDrops, so the
        // game does not withhold its drop for a missing tool.
        block("muck_bricks", () -> new MaterialBlock(
                ModRegistration.block()
                        .mapColor(MapColor.COLOR_GRAY)
                        .sound(SoundType.MUD_BRICKS)
                        .strength(1.4f, 4.0f)
                        .speedFactor(0.6f)
                        .jumpFactor(0.7f), 15));
        // Same slowdown as muck_bricks, plus light level 8 and emissive rendering; the MUD_BRICKS
        // sound type is kept.
        block("neon_bricks", () -> new MaterialBlock(
                ModRegistration.block()
                        .mapColor(MapColor.TERRACOTTA_PURPLE)
                        .sound(SoundType.MUD_BRICKS)
                        .strength(1.4f, 4.0f)
                        .lightLevel(state -> 8)
                        .speedFactor(0.6f)
                        .jumpFactor(0.7f)
                        .emissiveRendering((state, level, pos) -> true), 15));
        // Slab form that keeps the 0.6 speed and 0.7 jump factors, so standing on the slab slows
        // entities the same way the full block does.
        block("muck_brick_slab", () -> new SlabBlock(
                ModRegistration.block()
                        .mapColor(MapColor.COLOR_GRAY)
                        .sound(SoundType.MUD_BRICKS)
                        .strength(1.4f, 4.0f)
                        .speedFactor(0.6f)
                        .jumpFactor(0.7f)
                        .dynamicShape()));
        block("muck_brick_wall", () -> new WallBlock(
                ModRegistration.block()
                        .mapColor(MapColor.COLOR_GRAY)
                        .sound(SoundType.MUD_BRICKS)
                        .strength(1.4f, 4.0f)
                        .speedFactor(0.6f)
                        .jumpFactor(0.7f)
                        .dynamicShape()
                        .forceSolidOn()));
        block("chiseled_shale", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_BLUE)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.NETHERRACK)
                .strength(1.0f, 5.0f)
                .requiresCorrectToolForDrops(), 15));
        block("cracked_shale_bricks", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.COLOR_GRAY)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.NETHERRACK)
                .strength(0.8f, 3.0f)
                .requiresCorrectToolForDrops(), 15));
        block("corroded_shale", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.DEEPSLATE)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.ANCIENT_DEBRIS)
                .strength(1.0f, 5.0f)
                .lightLevel(state -> 5)
                .requiresCorrectToolForDrops(), 15));
        block("corroded_mantlestone", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.COLOR_GRAY)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.ANCIENT_DEBRIS)
                .strength(2.0f, 15.0f * 2.0f)
                .lightLevel(state -> 5)
                .requiresCorrectToolForDrops(), 15));
        block("ferrum_plating", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.COLOR_GRAY)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.NETHERITE_BLOCK)
                .strength(2.0f, 15.0f * 2.0f)
                .requiresCorrectToolForDrops(), 15));
        block("corrial_plating", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_BLUE)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.NETHERITE_BLOCK)
                .strength(2.0f, 15.0f * 2.0f)
                .requiresCorrectToolForDrops(), 15));
        block("corroded_block", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_LIGHT_GREEN)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.ANCIENT_DEBRIS)
                .strength(1.0f, 5.0f)
                .requiresCorrectToolForDrops(), 15));
        // friction(0.7f) is a little above the default block friction of 0.6, which makes the
        // surface slightly slippery; ice uses 0.98. Resistance 0.2 lets explosions break it
        // easily. It passes 10 as the second MaterialBlock argument where its neighbours pass 15,
        // and the two seaglass panes further down pass 10 as well.
        block("seaglass_block", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.COLOR_LIGHT_GRAY)
                .sound(SoundType.SUSPICIOUS_GRAVEL)
                .strength(0.8f, 0.2f)
                .requiresCorrectToolForDrops()
                .friction(0.7f), 10));
        block("ferrum_plating_slab", () -> new SlabBlock(ModRegistration.block()
                .mapColor(MapColor.COLOR_GRAY)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.NETHERITE_BLOCK)
                .strength(2.0f, 15.0f * 2.0f)
                .requiresCorrectToolForDrops()
                .dynamicShape()));
        block("dark_frostrock_brick_slab", () -> new SlabBlock(ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_BLUE)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.STONE)
                .strength(3.0f, 50.000f)
                .requiresCorrectToolForDrops()
                .dynamicShape()));
        // 15.0f * 6.0f gives a resistance of 90.0 with a break time of 5.0. Every rinthium block
        // up to sigil_rinthium_block_b also sets PushReaction.BLOCK, so pistons cannot move them.
        block("dark_rinthium_block", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.COLOR_BLACK)
                .sound(SoundType.METAL)
                .strength(5.0f, 15.0f * 6.0f)
                .requiresCorrectToolForDrops()
                .pushReaction(PushReaction.BLOCK), 15));
        block("dark_rinthium_grid_block", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.COLOR_BLACK)
                .sound(SoundType.METAL)
                .strength(5.0f, 15.0f * 6.0f)
                .requiresCorrectToolForDrops()
                .pushReaction(PushReaction.BLOCK), 15));
        block("rinthium_block", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.CLAY)
                .sound(SoundType.METAL)
                .strength(5.0f, 15.0f * 6.0f)
                .requiresCorrectToolForDrops()
                .pushReaction(PushReaction.BLOCK), 15));
        block("rinthium_bricks", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.COLOR_LIGHT_BLUE)
                .sound(SoundType.METAL)
                .strength(5.0f, 15.0f * 6.0f)
                .requiresCorrectToolForDrops()
                .pushReaction(PushReaction.BLOCK), 15));
        block("rinthium_tiles", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_LIGHT_BLUE)
                .sound(SoundType.METAL)
                .strength(5.0f, 15.0f * 6.0f)
                .requiresCorrectToolForDrops()
                .pushReaction(PushReaction.BLOCK), 15));
        block("chiseled_rinthium_block", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.COLOR_LIGHT_BLUE)
                .sound(SoundType.METAL)
                .strength(5.0f, 15.0f * 6.0f)
                .requiresCorrectToolForDrops()
                .pushReaction(PushReaction.BLOCK), 15));
        block("sigil_rinthium_block_b", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_LIGHT_BLUE)
                .sound(SoundType.METAL)
                .strength(5.0f, 15.0f * 6.0f)
                .lightLevel(state -> 10)
                .requiresCorrectToolForDrops()
                .pushReaction(PushReaction.BLOCK), 15));
        // Resistance is 15.0f * 6.0f + 10.0f, which is 90 + 10 = 100.0, the highest finite value
        // in this list below the unbreakable 3600000.0 group.
        block("atlas_base_corner", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.COLOR_BLACK)
                .sound(SoundType.STONE)
                .strength(3.0f, 15.0f * 6.0f + 10.0f)
                .requiresCorrectToolForDrops()
                .pushReaction(PushReaction.BLOCK), 15));
        // The centre piece adds a constant light level of 15 to the atlas_base_corner settings;
        // the corner gives off no light.
        block("atlas_base_centre", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.COLOR_LIGHT_BLUE)
                .sound(SoundType.STONE)
                .strength(3.0f, 15.0f * 6.0f + 10.0f)
                .lightLevel(state -> 15)
                .requiresCorrectToolForDrops()
                .pushReaction(PushReaction.BLOCK), 15));
        // 5.0f * 2.0f gives a resistance of 10.0. Emissive rendering is on but no light level is
        // set, so the block is drawn fully lit while lighting nothing around it.
        block("phobotite_block", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.COLOR_LIGHT_BLUE)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.NETHERITE_BLOCK)
                .strength(2.0f, 5.0f * 2.0f)
                .requiresCorrectToolForDrops()
                .emissiveRendering((state, level, pos) -> true), 15));
        // Low strength (0.4 break time, 1.0 resistance) paired with full light 15 and emissive
        // rendering; the GLASS sound type is used.
        block("helion_lamp_block", () -> new MaterialBlock(ModRegistration.block()
                .mapColor(MapColor.COLOR_ORANGE)
                .sound(SoundType.GLASS)
                .strength(0.4f, 1.0f)
                .lightLevel(state -> 15)
                .requiresCorrectToolForDrops()
                .emissiveRendering((state, level, pos) -> true), 15));
        // Twenty-six entries, rinthium_a to rinthium_z, differ only in id and map color: each has
        // break time 5.0, resistance 15.0f * 6.0f = 90.0, light level 15 and
        // requiresCorrectToolForDrops. Unlike rinthium_block above they set no push reaction, so
        // pistons move them as normal blocks.
        block("rinthium_a", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.WARPED_HYPHAE).sound(SoundType.METAL).strength(5.0f, 15.0f * 6.0f).lightLevel(state -> 15).requiresCorrectToolForDrops(), 15));
        block("rinthium_b", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.WARPED_HYPHAE).sound(SoundType.METAL).strength(5.0f, 15.0f * 6.0f).lightLevel(state -> 15).requiresCorrectToolForDrops(), 15));
        block("rinthium_c", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.WARPED_HYPHAE).sound(SoundType.METAL).strength(5.0f, 15.0f * 6.0f).lightLevel(state -> 15).requiresCorrectToolForDrops(), 15));
        block("rinthium_d", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.WARPED_HYPHAE).sound(SoundType.METAL).strength(5.0f, 15.0f * 6.0f).lightLevel(state -> 15).requiresCorrectToolForDrops(), 15));
        block("rinthium_e", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.WARPED_HYPHAE).sound(SoundType.METAL).strength(5.0f, 15.0f * 6.0f).lightLevel(state -> 15).requiresCorrectToolForDrops(), 15));
        block("rinthium_f", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.WARPED_HYPHAE).sound(SoundType.METAL).strength(5.0f, 15.0f * 6.0f).lightLevel(state -> 15).requiresCorrectToolForDrops(), 15));
        block("rinthium_g", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.WARPED_HYPHAE).sound(SoundType.METAL).strength(5.0f, 15.0f * 6.0f).lightLevel(state -> 15).requiresCorrectToolForDrops(), 15));
        block("rinthium_h", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.WARPED_HYPHAE).sound(SoundType.METAL).strength(5.0f, 15.0f * 6.0f).lightLevel(state -> 15).requiresCorrectToolForDrops(), 15));
        // rinthium_i takes TERRACOTTA_GRAY; in this lettered run, l, t and y do the same, and the
        // rest use WARPED_HYPHAE.
        block("rinthium_i", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_GRAY).sound(SoundType.METAL).strength(5.0f, 15.0f * 6.0f).lightLevel(state -> 15).requiresCorrectToolForDrops(), 15));
        block("rinthium_j", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.WARPED_HYPHAE).sound(SoundType.METAL).strength(5.0f, 15.0f * 6.0f).lightLevel(state -> 15).requiresCorrectToolForDrops(), 15));
        block("rinthium_k", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.WARPED_HYPHAE).sound(SoundType.METAL).strength(5.0f, 15.0f * 6.0f).lightLevel(state -> 15).requiresCorrectToolForDrops(), 15));
        block("rinthium_l", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_GRAY).sound(SoundType.METAL).strength(5.0f, 15.0f * 6.0f).lightLevel(state -> 15).requiresCorrectToolForDrops(), 15));
        block("rinthium_m", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.WARPED_HYPHAE).sound(SoundType.METAL).strength(5.0f, 15.0f * 6.0f).lightLevel(state -> 15).requiresCorrectToolForDrops(), 15));
        block("rinthium_n", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.WARPED_HYPHAE).sound(SoundType.METAL).strength(5.0f, 15.0f * 6.0f).lightLevel(state -> 15).requiresCorrectToolForDrops(), 15));
        block("rinthium_o", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.WARPED_HYPHAE).sound(SoundType.METAL).strength(5.0f, 15.0f * 6.0f).lightLevel(state -> 15).requiresCorrectToolForDrops(), 15));
        block("rinthium_p", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.WARPED_HYPHAE).sound(SoundType.METAL).strength(5.0f, 15.0f * 6.0f).lightLevel(state -> 15).requiresCorrectToolForDrops(), 15));
        block("rinthium_q", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.WARPED_HYPHAE).sound(SoundType.METAL).strength(5.0f, 15.0f * 6.0f).lightLevel(state -> 15).requiresCorrectToolForDrops(), 15));
        block("rinthium_r", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.WARPED_HYPHAE).sound(SoundType.METAL).strength(5.0f, 15.0f * 6.0f).lightLevel(state -> 15).requiresCorrectToolForDrops(), 15));
        block("rinthium_s", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.WARPED_HYPHAE).sound(SoundType.METAL).strength(5.0f, 15.0f * 6.0f).lightLevel(state -> 15).requiresCorrectToolForDrops(), 15));
        block("rinthium_t", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_GRAY).sound(SoundType.METAL).strength(5.0f, 15.0f * 6.0f).lightLevel(state -> 15).requiresCorrectToolForDrops(), 15));
        block("rinthium_u", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.WARPED_HYPHAE).sound(SoundType.METAL).strength(5.0f, 15.0f * 6.0f).lightLevel(state -> 15).requiresCorrectToolForDrops(), 15));
        block("rinthium_v", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.WARPED_HYPHAE).sound(SoundType.METAL).strength(5.0f, 15.0f * 6.0f).lightLevel(state -> 15).requiresCorrectToolForDrops(), 15));
        block("rinthium_w", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.WARPED_HYPHAE).sound(SoundType.METAL).strength(5.0f, 15.0f * 6.0f).lightLevel(state -> 15).requiresCorrectToolForDrops(), 15));
        block("rinthium_x", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.WARPED_HYPHAE).sound(SoundType.METAL).strength(5.0f, 15.0f * 6.0f).lightLevel(state -> 15).requiresCorrectToolForDrops(), 15));
        block("rinthium_y", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_GRAY).sound(SoundType.METAL).strength(5.0f, 15.0f * 6.0f).lightLevel(state -> 15).requiresCorrectToolForDrops(), 15));
        block("rinthium_z", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.WARPED_HYPHAE).sound(SoundType.METAL).strength(5.0f, 15.0f * 6.0f).lightLevel(state -> 15).requiresCorrectToolForDrops(), 15));
        // Uses the rinthium strength pair (5.0 and 90.0) with a CRIMSON_HYPHAE map color but,
        // unlike the lettered run, no light level.
        block("corruption", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.CRIMSON_HYPHAE).sound(SoundType.METAL).strength(5.0f, 15.0f * 6.0f).requiresCorrectToolForDrops(), 15));
        // WOOL sound with break time 0.6 and resistance 10.0, and no requiresCorrectToolForDrops,
        // so the drop does not depend on the tool; bordered_hazard_stripes repeats these values.
        block("hazard_stripes", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_YELLOW).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.WOOL).strength(0.6f, 10.0f), 15));
        block("bordered_hazard_stripes", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_YELLOW).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.WOOL).strength(0.6f, 10.0f), 15));
        // Break time 1.35 and resistance 15.0 are shared with spirewood_slab, spirewood_fence,
        // spirewood_stairs, spirewood_log, hollowed_log and the spirewood door, trapdoor, button
        // and pressure plate.
        block("spirewood_planks", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.DEEPSLATE).ignitedByLava().sound(SoundType.STEM).strength(1.35f, 15.0f).requiresCorrectToolForDrops(), 15));
        block("spirewood_slab", () -> new SlabBlock(ModRegistration.block().mapColor(MapColor.DEEPSLATE).ignitedByLava().sound(SoundType.STEM).strength(1.35f, 15.0f).requiresCorrectToolForDrops().dynamicShape()));
        block("spirewood_fence", () -> new FenceBlock(ModRegistration.block().mapColor(MapColor.DEEPSLATE).ignitedByLava().sound(SoundType.STEM).strength(1.35f, 15.0f).requiresCorrectToolForDrops().dynamicShape().forceSolidOn()));
        block("bordered_spirewood_planks", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_CYAN).ignitedByLava().sound(SoundType.STEM).strength(1.8f, 15.0f * 2.0f).requiresCorrectToolForDrops(), 15));
        block("bordered_spirewood_wall", () -> new MaterialWallBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_CYAN).ignitedByLava().sound(SoundType.STEM).strength(1.8f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape().forceSolidOn()));
        // Unbreakable and unpushable like the sanctum bricks, but sets no instrument and no
        // requiresCorrectToolForDrops; polished_impervium and dissolving_impervium match it apart
        // from color.
        block("impervium_bricks", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.COLOR_BLACK).sound(SoundType.NETHER_BRICKS).strength(-1.0f, 3600000.0f).pushReaction(PushReaction.BLOCK), 15));
        // A MaterialWallBlock, so it takes wall shapes, with light 15 and emissive rendering.
        // strength(0.2f, 0.0f) makes it quick to break and gives it no explosion resistance.
        block("vermillion_lantern", () -> new MaterialWallBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_RED).sound(SoundType.GLASS).strength(0.2f, 0.0f).lightLevel(state -> 15).requiresCorrectToolForDrops().emissiveRendering((state, level, pos) -> true).dynamicShape().forceSolidOn()));
        block("bismuth_ore", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.DEEPSLATE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERRACK).strength(2.0f, 5.0f).requiresCorrectToolForDrops(), 15));
        // Mirrors malachite_block: one-argument strength(2.0f), HAT instrument, light level 2 and
        // emissive rendering, with a different map color.
        block("bismuth_block", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_LIGHT_BLUE).instrument(NoteBlockInstrument.HAT).sound(SoundType.GLASS).strength(2.0f).lightLevel(state -> 2).requiresCorrectToolForDrops().emissiveRendering((state, level, pos) -> true), 15));
        block("malachite_crystal", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.WARPED_NYLIUM).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.ANCIENT_DEBRIS).strength(2.0f, 5.0f).lightLevel(state -> 8).requiresCorrectToolForDrops(), 15));
        block("bismuth_crystal", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_BLUE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.ANCIENT_DEBRIS).strength(2.0f, 5.0f).lightLevel(state -> 8).requiresCorrectToolForDrops(), 15));
        // No instrument and no tool requirement; WOOL sound with break time 0.8 and resistance
        // 4.0, values reused by snow_brick_slab, snow_brick_wall, snow_brick_stairs and snow_poff.
        block("snow_bricks", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.WOOL).sound(SoundType.WOOL).strength(0.8f, 4.0f), 15));
        block("snow_brick_slab", () -> new SlabBlock(ModRegistration.block().mapColor(MapColor.WOOL).sound(SoundType.WOOL).strength(0.8f, 4.0f).dynamicShape()));
        // Enables random ticks like shale, with the CALCITE sound type and the 15.0f * 2.0f
        // resistance of 30.0.
        block("moonrock", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.STONE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.CALCITE).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().randomTicks(), 15));
        block("hearth_honey_block", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_ORANGE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.BASALT).strength(2.0f, 10.0f).lightLevel(state -> 10).requiresCorrectToolForDrops().emissiveRendering((state, level, pos) -> true), 15));
        block("frost_pearl_block", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.COLOR_CYAN).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.BONE_BLOCK).strength(2.0f, 10.0f).requiresCorrectToolForDrops(), 15));
        block("purple_carborundum_block", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_BLUE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.METAL).strength(2.0f, 10.0f).requiresCorrectToolForDrops(), 15));
        block("blue_carborundum", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_BLUE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.METAL).strength(2.0f, 10.0f).requiresCorrectToolForDrops(), 15));
        block("polished_shale", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.COLOR_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERRACK).strength(1.0f, 5.0f).requiresCorrectToolForDrops(), 15));
        block("darksteel_block", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_BLUE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERITE_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops(), 15));
        block("glace", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.CLAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.GLASS).strength(0.8f, 2.0f).requiresCorrectToolForDrops(), 15));
        block("snowy_glace", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.SNOW).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.GLASS).strength(0.8f, 2.0f).requiresCorrectToolForDrops(), 15));
        // The third impervium block, identical to impervium_bricks except for the id.
        block("polished_impervium", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.COLOR_BLACK).sound(SoundType.NETHER_BRICKS).strength(-1.0f, 3600000.0f).pushReaction(PushReaction.BLOCK), 15));
        block("dissolving_impervium", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_GRAY).sound(SoundType.NETHER_BRICKS).strength(-1.0f, 3600000.0f).pushReaction(PushReaction.BLOCK), 15));
        block("impervium_brick_slab", () -> new SlabBlock(ModRegistration.block().mapColor(MapColor.COLOR_BLACK).sound(SoundType.NETHER_BRICKS).strength(-1.0f, 3600000.0f).pushReaction(PushReaction.BLOCK).dynamicShape()));
        block("polished_shale_slab", () -> new SlabBlock(ModRegistration.block().mapColor(MapColor.COLOR_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERRACK).strength(1.0f, 5.0f).requiresCorrectToolForDrops().dynamicShape()));
        block("polished_shale_wall", () -> new WallBlock(ModRegistration.block().mapColor(MapColor.COLOR_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERRACK).strength(1.0f, 5.0f).requiresCorrectToolForDrops().dynamicShape().forceSolidOn()));
        block("polished_permafrost_wall", () -> new WallBlock(ModRegistration.block().mapColor(MapColor.CLAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.COPPER).strength(0.8f, 2.0f).requiresCorrectToolForDrops().dynamicShape().forceSolidOn()));
        block("cobbled_shale_slab", () -> new SlabBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_CYAN).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERRACK).strength(1.0f, 5.0f).requiresCorrectToolForDrops().dynamicShape()));
        block("glace_slab", () -> new SlabBlock(ModRegistration.block().mapColor(MapColor.CLAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.GLASS).strength(0.8f, 2.0f).requiresCorrectToolForDrops().dynamicShape()));
        block("snowy_glace_slab", () -> new SlabBlock(ModRegistration.block().mapColor(MapColor.SNOW).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.GLASS).strength(0.8f, 2.0f).requiresCorrectToolForDrops().dynamicShape()));
        block("snowy_cobbled_shale", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.STONE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERRACK).strength(1.0f, 5.0f).requiresCorrectToolForDrops(), 15));
        block("snowy_cobbled_shale_slab", () -> new SlabBlock(ModRegistration.block().mapColor(MapColor.STONE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERRACK).strength(1.0f, 5.0f).requiresCorrectToolForDrops().dynamicShape()));
        // Uses the vanilla FenceBlock with the LANTERN sound and a BASS instrument; break time 1.0
        // and resistance 3.8 match steelstem_bars and steelstem_block.
        block("steelstem_fence", () -> new FenceBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_BLUE).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.LANTERN).strength(1.0f, 3.8f).requiresCorrectToolForDrops().dynamicShape().forceSolidOn()));
        block("stellar_void_block", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.COLOR_BLACK).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERITE_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops(), 15));
        block("stellar_void_panel", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.COLOR_BLACK).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERITE_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops(), 15));
        block("stellar_void_tiles", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.COLOR_BLACK).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERITE_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops(), 15));
        block("stellar_void_lamp", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_PURPLE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERITE_BLOCK).strength(2.0f, 15.0f * 2.0f).lightLevel(state -> 15).requiresCorrectToolForDrops(), 15));
        block("stellar_void_slab", () -> new SlabBlock(ModRegistration.block().mapColor(MapColor.COLOR_BLACK).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERITE_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape()));
        block("vermillion_wax_block", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.WARPED_HYPHAE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.WART_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops(), 15));
        block("vermillion_wax_panel", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.COLOR_RED).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.WART_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops(), 15));
        block("vermillion_wax_tiles", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.COLOR_RED).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.WART_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops(), 15));
        block("vermillion_wax_cells", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.COLOR_RED).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.WART_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops(), 15));
        block("vermillion_wax_slab", () -> new SlabBlock(ModRegistration.block().mapColor(MapColor.WARPED_HYPHAE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.WART_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape()));
        block("cobbled_shale_wall", () -> new WallBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_CYAN).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERRACK).strength(1.0f, 5.0f).requiresCorrectToolForDrops().dynamicShape().forceSolidOn()));
        block("mantlestone_slab", () -> new SlabBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.BASALT).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape()));
        block("mantlestone_wall", () -> new WallBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.BASALT).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape().forceSolidOn()));
        block("permafrost_tile_wall", () -> new WallBlock(ModRegistration.block().mapColor(MapColor.CLAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.COPPER).strength(0.8f, 2.0f).requiresCorrectToolForDrops().dynamicShape().forceSolidOn()));
        block("snow_brick_wall", () -> new WallBlock(ModRegistration.block().mapColor(MapColor.WOOL).sound(SoundType.WOOL).strength(0.8f, 4.0f).dynamicShape().forceSolidOn()));
        block("frostrock_slab", () -> new SlabBlock(ModRegistration.block().mapColor(MapColor.COLOR_CYAN).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE).strength(3.0f, 50.000f).requiresCorrectToolForDrops().dynamicShape()));
        block("frostrock_wall", () -> new WallBlock(ModRegistration.block().mapColor(MapColor.COLOR_CYAN).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE).strength(3.0f, 50.000f).requiresCorrectToolForDrops().dynamicShape().forceSolidOn()));
        block("frostrock_brick_wall", () -> new WallBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_LIGHT_BLUE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE).strength(3.0f, 50.000f).requiresCorrectToolForDrops().dynamicShape().forceSolidOn()));
        block("dark_frostrock_wall", () -> new WallBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_BLUE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE).strength(3.0f, 50.000f).requiresCorrectToolForDrops().dynamicShape().forceSolidOn()));
        block("dark_frostrock_block_slab", () -> new SlabBlock(ModRegistration.block().mapColor(MapColor.COLOR_BLUE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE).strength(3.0f, 50.000f).requiresCorrectToolForDrops().dynamicShape()));
        block("dark_frostrock_block_wall", () -> new WallBlock(ModRegistration.block().mapColor(MapColor.COLOR_BLUE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE).strength(3.0f, 50.000f).requiresCorrectToolForDrops().dynamicShape().forceSolidOn()));
        block("ferrum_plating_wall", () -> new WallBlock(ModRegistration.block().mapColor(MapColor.COLOR_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERITE_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape().forceSolidOn()));
        block("darksteel_slab", () -> new SlabBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_BLUE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERITE_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape()));
        block("darksteel_wall", () -> new WallBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERITE_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape().forceSolidOn()));
        block("stellar_void_wall", () -> new WallBlock(ModRegistration.block().mapColor(MapColor.COLOR_BLACK).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERITE_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape().forceSolidOn()));
        block("darksteel_tiles", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_BLUE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERITE_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops(), 15));
        block("darksteel_tile_slab", () -> new SlabBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_BLUE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERITE_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape()));
        block("darksteel_tile_wall", () -> new WallBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_BLUE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERITE_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape().forceSolidOn()));
        block("stellar_void_tile_slab", () -> new SlabBlock(ModRegistration.block().mapColor(MapColor.COLOR_BLACK).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERITE_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape()));
        block("stellar_void_tile_wall", () -> new WallBlock(ModRegistration.block().mapColor(MapColor.COLOR_BLACK).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERITE_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape().forceSolidOn()));
        block("vermillion_wax_wall", () -> new WallBlock(ModRegistration.block().mapColor(MapColor.WARPED_HYPHAE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.WART_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape().forceSolidOn()));
        block("mantlestone_brick_wall", () -> new WallBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.BASALT).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape().forceSolidOn()));
        block("glace_wall", () -> new WallBlock(ModRegistration.block().mapColor(MapColor.CLAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.GLASS).strength(0.8f, 2.0f).requiresCorrectToolForDrops().dynamicShape().forceSolidOn()));
        // Random ticks are enabled here and on shale_wall as on shale itself, but these two are
        // built from vanilla SlabBlock and WallBlock, so they do not go through MaterialBlock's
        // tick handling.
        block("shale_slab", () -> new SlabBlock(ModRegistration.block().mapColor(MapColor.STONE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERRACK).strength(1.0f, 5.0f).requiresCorrectToolForDrops().randomTicks().dynamicShape()));
        block("shale_wall", () -> new WallBlock(ModRegistration.block().mapColor(MapColor.STONE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERRACK).strength(1.0f, 5.0f).requiresCorrectToolForDrops().randomTicks().dynamicShape().forceSolidOn()));
        block("stellar_bliss_block", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.COLOR_LIGHT_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERITE_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops(), 15));
        block("stellar_bliss_tile", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.COLOR_LIGHT_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERITE_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops(), 15));
        block("soapstone", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.COLOR_LIGHT_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops(), 15));
        block("soapstone_slab", () -> new SlabBlock(ModRegistration.block().mapColor(MapColor.COLOR_LIGHT_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape()));
        block("soapstone_wall", () -> new WallBlock(ModRegistration.block().mapColor(MapColor.COLOR_LIGHT_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape().forceSolidOn()));
        block("stellar_bliss_tile_slab", () -> new SlabBlock(ModRegistration.block().mapColor(MapColor.COLOR_LIGHT_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape()));
        block("stellar_bliss_tile_wall", () -> new WallBlock(ModRegistration.block().mapColor(MapColor.COLOR_LIGHT_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape().forceSolidOn()));
        block("stellar_bliss_slab", () -> new SlabBlock(ModRegistration.block().mapColor(MapColor.COLOR_LIGHT_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape()));
        block("stellar_bliss_wall", () -> new WallBlock(ModRegistration.block().mapColor(MapColor.CLAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape().forceSolidOn()));
        block("pale_stellar_bliss_block", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.COLOR_LIGHT_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops(), 15));
        block("stellar_bliss_beam_trim", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.COLOR_LIGHT_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE).strength(2.0f, 15.0f * 2.0f).lightLevel(state -> 12).requiresCorrectToolForDrops(), 15));
        block("stellar_bliss_cubbies", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.COLOR_LIGHT_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops(), 15));
        // SoundType.EMPTY gives it no break, step or place sounds. strength(-1.0f, 3600000.0f)
        // makes it unbreakable, but it sets no push reaction, unlike the sanctum and impervium
        // blocks.
        block("flowing_dark", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.COLOR_BLACK).sound(SoundType.EMPTY).strength(-1.0f, 3600000.0f), 15));
        block("pale_stellar_bliss_floor", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.COLOR_LIGHT_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops(), 15));
        block("stellar_bliss_floor", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.COLOR_LIGHT_BLUE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops(), 15));
        // strength(1.0f, 0.0f) pairs a short break time with zero explosion resistance, so any
        // explosion destroys it; suspicious_archive_cabinet adds a light level of 5 to the same
        // values.
        block("empty_archive_cabinet", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_BLUE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.ANCIENT_DEBRIS).strength(1.0f, 0.0f).requiresCorrectToolForDrops(), 15));
        block("suspicious_archive_cabinet", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_BLUE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.ANCIENT_DEBRIS).strength(1.0f, 0.0f).lightLevel(state -> 5).requiresCorrectToolForDrops(), 15));
        block("sanctum_tile", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_BLUE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHER_BRICKS).strength(-1.0f, 3600000.0f).requiresCorrectToolForDrops().pushReaction(PushReaction.BLOCK), 15));
        // Although named a light, it is built as a SlabBlock, so it has slab shapes and half
        // states, with light 15 and emissive rendering. red_sanctum_light uses the same
        // construction with a red map color.
        block("sanctum_light", () -> new SlabBlock(ModRegistration.block().mapColor(MapColor.WARPED_NYLIUM).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.ANCIENT_DEBRIS).strength(1.0f, 0.0f).lightLevel(state -> 15).requiresCorrectToolForDrops().emissiveRendering((state, level, pos) -> true).dynamicShape()));
        block("darksteel_light", () -> new SlabBlock(ModRegistration.block().mapColor(MapColor.COLOR_LIGHT_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERITE_BLOCK).strength(2.0f, 15.0f * 2.0f).lightLevel(state -> 15).requiresCorrectToolForDrops().dynamicShape()));
        // Uses darksteel's sound and instrument but a break time of 1.0 and resistance 4.0f * 2.0f
        // = 8.0, against 2.0 and 30.0 for darksteel_block.
        block("trapped_darksteel_block", () -> new MaterialBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_BLUE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERITE_BLOCK).strength(1.0f, 4.0f * 2.0f).requiresCorrectToolForDrops(), 15));
        block("red_sanctum_light", () -> new SlabBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_RED).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.ANCIENT_DEBRIS).strength(1.0f, 0.0f).lightLevel(state -> 15).requiresCorrectToolForDrops().emissiveRendering((state, level, pos) -> true).dynamicShape()));
        // Also built as a SlabBlock, with the snow brick strength (0.8 and 4.0), WOOL sound and a
        // QUARTZ map color.
        block("snow_poff", () -> new SlabBlock(ModRegistration.block().mapColor(MapColor.QUARTZ).sound(SoundType.WOOL).strength(0.8f, 4.0f).dynamicShape()));
        // MaterialStairBlock takes the properties, then a float, a boolean and three ints. Here
        // 3.0f * 0.8f = 2.4 is both the strength resistance and the float argument. The ints 0, 6,
        // -1 match the first two ints given to the vermilli slab, fence, fence gate, pressure
        // plate and button further down.
        block("vermilli_stairs", () -> new MaterialStairBlock(ModRegistration.block().mapColor(MapColor.COLOR_RED).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.4f, 3.0f * 0.8f).dynamicShape(), 3.0f * 0.8f, false, 0, 6, -1));
        // The float 2.0f equals the resistance passed to strength; the stair entries below repeat
        // their strength() resistance in this slot, except where noted. It is a separate argument,
        // so changing one value does not change the other.
        block("polished_permafrost_stairs", () -> new MaterialStairBlock(ModRegistration.block().mapColor(MapColor.CLAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.COPPER).strength(0.8f, 2.0f).requiresCorrectToolForDrops().dynamicShape(), 2.0f, false, -1, -1, -1));
        block("permafrost_tile_stairs", () -> new MaterialStairBlock(ModRegistration.block().mapColor(MapColor.CLAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.COPPER).strength(0.8f, 2.0f).requiresCorrectToolForDrops().dynamicShape(), 2.0f, false, -1, -1, -1));
        // Here the float argument is 100.0f while strength sets a resistance of 3600000.0f; the
        // block stays unbreakable and unpushable through its properties.
        block("sanctum_brick_stairs", () -> new MaterialStairBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_BLUE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHER_BRICKS).strength(-1.0f, 3600000.0f).requiresCorrectToolForDrops().pushReaction(PushReaction.BLOCK).dynamicShape(), 100.0f, false, -1, -1, -1));
        block("shale_brick_stairs", () -> new MaterialStairBlock(ModRegistration.block().mapColor(MapColor.COLOR_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERRACK).strength(1.0f, 5.0f).requiresCorrectToolForDrops().dynamicShape(), 5.0f, false, -1, -1, -1));
        block("polished_mantlestone_stairs", () -> new MaterialStairBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.BASALT).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape(), 15.0f * 2.0f, false, -1, -1, -1));
        block("mantlestone_brick_stairs", () -> new MaterialStairBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.BASALT).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape(), 15.0f * 2.0f, false, -1, -1, -1));
        // 3.471093f appears both as the strength resistance and as the float argument. The ints
        // -1, 6, -1 differ from vermilli_stairs only in the first slot, and the same -1, 6 pair is
        // used by the other ochre and shiverglitter wood blocks.
        block("ochre_plank_stairs", () -> new MaterialStairBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_RED).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.4f, 3.471093f).dynamicShape(), 3.471093f, false, -1, 6, -1));
        block("shiverglitter_plank_stairs", () -> new MaterialStairBlock(ModRegistration.block().mapColor(MapColor.COLOR_PURPLE).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.STEM).strength(2.4f, 2.314062f).dynamicShape(), 2.314062f, false, -1, 6, -1));
        block("polished_frostrock_stairs", () -> new MaterialStairBlock(ModRegistration.block().mapColor(MapColor.COLOR_CYAN).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE).strength(3.0f, 50.000f).requiresCorrectToolForDrops().dynamicShape(), 50.000f, false, -1, -1, -1));
        block("frostrock_brick_stairs", () -> new MaterialStairBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_LIGHT_BLUE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE).strength(3.0f, 50.000f).requiresCorrectToolForDrops().dynamicShape(), 50.000f, false, -1, -1, -1));
        block("dark_frostrock_stairs", () -> new MaterialStairBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_BLUE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE).strength(3.0f, 50.000f).requiresCorrectToolForDrops().dynamicShape(), 50.000f, false, -1, -1, -1));
        // Keeps the muck speedFactor 0.6 and jumpFactor 0.7, with 4.0f as the float argument to
        // match its resistance.
        block("muck_brick_stairs", () -> new MaterialStairBlock(
                ModRegistration.block()
                        .mapColor(MapColor.COLOR_GRAY)
                        .sound(SoundType.MUD_BRICKS)
                        .strength(1.4f, 4.0f)
                        .speedFactor(0.6f)
                        .jumpFactor(0.7f)
                        .dynamicShape(), 4.0f, false, -1, -1, -1));
        // The kyaneos set passes 0, 5 in the first two int slots where vermilli passes 0, 6; the
        // same 0, 5 pair appears on kyaneos_slab, kyaneos_fence, kyaneos_fence_gate,
        // kyaneos_pressure_plate and kyaneos_button.
        block("kyaneos_stairs", () -> new MaterialStairBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_CYAN).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(3.0f, 2.0f).dynamicShape(), 2.0f, false, 0, 5, -1));
        block("ferrum_plating_stairs", () -> new MaterialStairBlock(ModRegistration.block().mapColor(MapColor.COLOR_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERITE_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape(), 15.0f * 2.0f, false, -1, -1, -1));
        block("dark_frostrock_brick_stairs", () -> new MaterialStairBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_BLUE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE).strength(3.0f, 50.000f).requiresCorrectToolForDrops().dynamicShape(), 50.000f, false, -1, -1, -1));
        block("spirewood_stairs", () -> new MaterialStairBlock(ModRegistration.block().mapColor(MapColor.DEEPSLATE).ignitedByLava().sound(SoundType.STEM).strength(1.35f, 15.0f).requiresCorrectToolForDrops().dynamicShape(), 15.0f, false, -1, -1, -1));
        // Passes 999.0f as the float argument alongside a strength resistance of 3600000.0f; like
        // impervium_bricks it is unbreakable and unpushable.
        block("impervium_brick_stairs", () -> new MaterialStairBlock(ModRegistration.block().mapColor(MapColor.COLOR_BLACK).sound(SoundType.NETHER_BRICKS).strength(-1.0f, 3600000.0f).pushReaction(PushReaction.BLOCK).dynamicShape(), 999.0f, false, -1, -1, -1));
        block("snow_brick_stairs", () -> new MaterialStairBlock(ModRegistration.block().mapColor(MapColor.WOOL).sound(SoundType.WOOL).strength(0.8f, 4.0f).dynamicShape(), 4.0f, false, -1, -1, -1));
        block("polished_shale_stairs", () -> new MaterialStairBlock(ModRegistration.block().mapColor(MapColor.COLOR_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERRACK).strength(1.0f, 5.0f).requiresCorrectToolForDrops().dynamicShape(), 5.0f, false, -1, -1, -1));
        block("cobbled_shale_stairs", () -> new MaterialStairBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_CYAN).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERRACK).strength(1.0f, 5.0f).requiresCorrectToolForDrops().dynamicShape(), 5.0f, false, -1, -1, -1));
        block("glace_stairs", () -> new MaterialStairBlock(ModRegistration.block().mapColor(MapColor.CLAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.GLASS).strength(0.8f, 2.0f).requiresCorrectToolForDrops().dynamicShape(), 2.0f, false, -1, -1, -1));
        block("snowy_glace_stairs", () -> new MaterialStairBlock(ModRegistration.block().mapColor(MapColor.SNOW).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.GLASS).strength(0.8f, 2.0f).requiresCorrectToolForDrops().dynamicShape(), 2.0f, false, -1, -1, -1));
        block("snowy_cobbled_shale_stairs", () -> new MaterialStairBlock(ModRegistration.block().mapColor(MapColor.STONE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERRACK).strength(1.0f, 5.0f).requiresCorrectToolForDrops().dynamicShape(), 5.0f, false, -1, -1, -1));
        block("stellar_void_stairs", () -> new MaterialStairBlock(ModRegistration.block().mapColor(MapColor.COLOR_BLACK).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERITE_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape(), 15.0f * 2.0f, false, -1, -1, -1));
        block("vermillion_wax_stairs", () -> new MaterialStairBlock(ModRegistration.block().mapColor(MapColor.WARPED_HYPHAE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.WART_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape(), 15.0f * 2.0f, false, -1, -1, -1));
        block("mantlestone_stairs", () -> new MaterialStairBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.BASALT).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape(), 15.0f * 2.0f, false, -1, -1, -1));
        block("frostrock_stairs", () -> new MaterialStairBlock(ModRegistration.block().mapColor(MapColor.COLOR_CYAN).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE).strength(3.0f, 50.000f).requiresCorrectToolForDrops().dynamicShape(), 50.000f, false, -1, -1, -1));
        block("dark_frostrock_block_stairs", () -> new MaterialStairBlock(ModRegistration.block().mapColor(MapColor.COLOR_BLUE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE).strength(3.0f, 50.000f).requiresCorrectToolForDrops().dynamicShape(), 50.000f, false, -1, -1, -1));
        block("darksteel_stairs", () -> new MaterialStairBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_BLUE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERITE_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape(), 15.0f * 2.0f, false, -1, -1, -1));
        block("darksteel_tile_stairs", () -> new MaterialStairBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_BLUE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERITE_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape(), 15.0f * 2.0f, false, -1, -1, -1));
        block("stellar_void_tile_stairs", () -> new MaterialStairBlock(ModRegistration.block().mapColor(MapColor.COLOR_BLACK).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERITE_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape(), 15.0f * 2.0f, false, -1, -1, -1));
        // The only stair entry here that sets randomTicks and the only one passing true as the
        // boolean argument; the other stairs pass false.
        block("shale_stairs", () -> new MaterialStairBlock(ModRegistration.block().mapColor(MapColor.STONE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERRACK).strength(1.0f, 5.0f).requiresCorrectToolForDrops().randomTicks().dynamicShape(), 5.0f, true, -1, -1, -1));
        block("soapstone_stairs", () -> new MaterialStairBlock(ModRegistration.block().mapColor(MapColor.COLOR_LIGHT_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape(), 15.0f * 2.0f, false, -1, -1, -1));
        block("stellar_bliss_tile_stairs", () -> new MaterialStairBlock(ModRegistration.block().mapColor(MapColor.COLOR_LIGHT_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape(), 15.0f * 2.0f, false, -1, -1, -1));
        block("stellar_bliss_stairs", () -> new MaterialStairBlock(ModRegistration.block().mapColor(MapColor.COLOR_LIGHT_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape(), 15.0f * 2.0f, false, -1, -1, -1));
        // Adds a seventh argument, the string
        // "block.thermal_shock_reforged.pure_muck_stairs.description_0". It follows the same
        // block.thermal_shock_reforged.<id>.description_N pattern as pure_muck_slab,
        // pure_muck_wall, muck_button and muck_pressure_plate, so renaming the id means renaming
        // the key to keep the pattern. Unlike muck_brick_stairs it uses the MUD sound and break
        // time 0.8.
        block("pure_muck_stairs", () -> new MaterialStairBlock(ModRegistration.block().mapColor(MapColor.COLOR_GRAY).sound(SoundType.MUD).strength(0.8f, 4.0f).speedFactor(0.6f).jumpFactor(0.7f).dynamicShape(), 4.0f, false, -1, -1, -1, "block.thermal_shock_reforged.pure_muck_stairs.description_0"));
        // DecorativeBlocks.slab, fence, gate, wall and bars take properties, two ints and a
        // boolean, and their results are handed to block() as a Block. For vermilli the ints are
        // 0, 6 and the boolean false, matching the first two ints of vermilli_stairs.
        block("vermilli_slab", () -> DecorativeBlocks.slab(ModRegistration.block().mapColor(MapColor.COLOR_RED).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.4f, 3.6f).dynamicShape(), 0, 6, false));
        block("vermilli_fence", () -> DecorativeBlocks.fence(ModRegistration.block().mapColor(MapColor.COLOR_RED).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.4f, 3.6f).dynamicShape().forceSolidOn(), 0, 6, false));
        block("vermilli_fence_gate", () -> DecorativeBlocks.gate(ModRegistration.block().mapColor(MapColor.COLOR_RED).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.4f, 3.6f).dynamicShape().forceSolidOn(), 0, 6, false));
        // A fence built with the vermilli-style wood settings but break time 0.5, and ints -1, 6
        // where the vermilli fence passes 0, 6.
        block("thin_stem", () -> DecorativeBlocks.fence(ModRegistration.block().mapColor(MapColor.COLOR_GRAY).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(0.5f, 3.471093f).dynamicShape().forceSolidOn(), -1, 6, false));
        block("ochre_plank_slab", () -> DecorativeBlocks.slab(ModRegistration.block().mapColor(MapColor.TERRACOTTA_RED).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.4f, 3.471093f).dynamicShape(), -1, 6, false));
        block("ochre_plank_fence", () -> DecorativeBlocks.fence(ModRegistration.block().mapColor(MapColor.TERRACOTTA_RED).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.4f, 3.471093f).dynamicShape().forceSolidOn(), -1, 6, false));
        block("ochre_plank_fence_gate", () -> DecorativeBlocks.gate(ModRegistration.block().mapColor(MapColor.TERRACOTTA_RED).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.4f, 3.471093f).dynamicShape().forceSolidOn(), -1, 6, false));
        block("shiverglitter_plank_slab", () -> DecorativeBlocks.slab(ModRegistration.block().mapColor(MapColor.COLOR_PURPLE).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.STEM).strength(2.4f, 2.314062f).dynamicShape(), -1, 6, false));
        block("shiverglitter_plank_fence", () -> DecorativeBlocks.fence(ModRegistration.block().mapColor(MapColor.COLOR_PURPLE).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.STEM).strength(2.4f, 2.314062f).dynamicShape().forceSolidOn(), -1, 6, false));
        block("shiverglitter_plank_fence_gate", () -> DecorativeBlocks.gate(ModRegistration.block().mapColor(MapColor.COLOR_PURPLE).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.STEM).strength(2.4f, 2.314062f).dynamicShape().forceSolidOn(), -1, 6, false));
        block("kyaneos_slab", () -> DecorativeBlocks.slab(ModRegistration.block().mapColor(MapColor.TERRACOTTA_CYAN).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.0f, 3.0f).dynamicShape(), 0, 5, false));
        block("kyaneos_fence", () -> DecorativeBlocks.fence(ModRegistration.block().mapColor(MapColor.TERRACOTTA_CYAN).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.0f, 3.0f).dynamicShape().forceSolidOn(), 0, 5, false));
        block("kyaneos_fence_gate", () -> DecorativeBlocks.gate(ModRegistration.block().mapColor(MapColor.TERRACOTTA_CYAN).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.0f, 3.0f).dynamicShape().forceSolidOn(), 0, 5, false));
        block("glauko_stem", () -> DecorativeBlocks.fence(ModRegistration.block().mapColor(MapColor.TERRACOTTA_LIGHT_GREEN).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.0f).dynamicShape().forceSolidOn(), -1, 5, false));
        // 2.0f * 6.0f gives a resistance of 12.0 and a break time of 2.25; the ints -1, 5 match
        // the other kyaneos-coloured entries that use -1 in the first slot.
        block("bordered_kyaneos_wall", () -> DecorativeBlocks.wall(ModRegistration.block().mapColor(MapColor.TERRACOTTA_CYAN).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.25f, 2.0f * 6.0f).dynamicShape().forceSolidOn(), -1, 5, false));
        block("bordered_ochre_wall", () -> DecorativeBlocks.wall(ModRegistration.block().mapColor(MapColor.TERRACOTTA_RED).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.4f, 10.0f).dynamicShape().forceSolidOn(), -1, 6, false));
        block("bordered_vermillion_wall", () -> DecorativeBlocks.wall(ModRegistration.block().mapColor(MapColor.WARPED_HYPHAE).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.4f, 10.0f).dynamicShape().forceSolidOn(), -1, 6, false));
        block("bordered_shiverglitter_wall", () -> DecorativeBlocks.wall(ModRegistration.block().mapColor(MapColor.COLOR_PURPLE).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.STEM).strength(2.4f, 10.0f).dynamicShape().forceSolidOn(), -1, 6, false));
        // Passes 0, -1, the same int pair the spirewood pressure plate, button, door and trapdoor
        // use, while the other spirewood stairs and pillar entries pass -1 in the int slots.
        block("spirewood_fence_gate", () -> DecorativeBlocks.gate(ModRegistration.block().mapColor(MapColor.DEEPSLATE).ignitedByLava().sound(SoundType.STEM).strength(1.35f, 15.0f).requiresCorrectToolForDrops().dynamicShape().forceSolidOn(), 0, -1, false));
        // A bars-style block with jumpFactor 1.5, which multiplies the jump strength of entities
        // standing on it by 1.5; dull_thread_net uses the same strength, sound and jump factor.
        block("cherry_mesh_wall", () -> DecorativeBlocks.bars(ModRegistration.block().mapColor(MapColor.COLOR_PINK).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOL).strength(2.0f, 1.7f).jumpFactor(1.5f), -1, 6, false));
        // instabreak sets a zero break time, noCollision lets entities pass through it, and
        // PushReaction.DESTROY makes a piston break it instead of moving it. The
        // isRedstoneConductor lambda returning false stops it from carrying redstone power.
        block("spirewood_branch", () -> DecorativeBlocks.bars(ModRegistration.block().mapColor(MapColor.TERRACOTTA_CYAN).ignitedByLava().sound(SoundType.STEM).instabreak().noCollision().noOcclusion().pushReaction(PushReaction.DESTROY).isRedstoneConductor((state, level, pos) -> false), 0, -1, false));
        // noOcclusion keeps neighbouring faces visible through the pane, and isRedstoneConductor
        // returning false keeps it out of redstone power paths; break time is 1.0 and resistance
        // 10.0.
        block("greenhouse_glass_pane", () -> DecorativeBlocks.bars(ModRegistration.block().mapColor(MapColor.WOOL).sound(SoundType.GLASS).strength(1.0f, 10.0f).requiresCorrectToolForDrops().noOcclusion().isRedstoneConductor((state, level, pos) -> false), 0, -1, false));
        block("steelstem_bars", () -> DecorativeBlocks.bars(ModRegistration.block().mapColor(MapColor.COLOR_GRAY).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.LANTERN).strength(1.0f, 3.8f).requiresCorrectToolForDrops().noOcclusion().isRedstoneConductor((state, level, pos) -> false), -1, -1, false));
        // phobotite, jellercel and helion hololattices share strength(0.5f, 0.0f), light level 5,
        // emissive rendering, noOcclusion and no redstone conduction, and differ only in map
        // color.
        block("phobotite_hololattice", () -> DecorativeBlocks.bars(ModRegistration.block().mapColor(MapColor.WARPED_NYLIUM).sound(SoundType.STEM).strength(0.5f, 0.0f).lightLevel(state -> 5).requiresCorrectToolForDrops().noOcclusion().emissiveRendering((state, level, pos) -> true).isRedstoneConductor((state, level, pos) -> false), 0, -1, false));
        block("jellercel_hololattice", () -> DecorativeBlocks.bars(ModRegistration.block().mapColor(MapColor.COLOR_PINK).sound(SoundType.STEM).strength(0.5f, 0.0f).lightLevel(state -> 5).requiresCorrectToolForDrops().noOcclusion().emissiveRendering((state, level, pos) -> true).isRedstoneConductor((state, level, pos) -> false), 0, -1, false));
        block("helion_hololattice", () -> DecorativeBlocks.bars(ModRegistration.block().mapColor(MapColor.RAW_IRON).sound(SoundType.STEM).strength(0.5f, 0.0f).lightLevel(state -> 5).requiresCorrectToolForDrops().noOcclusion().emissiveRendering((state, level, pos) -> true).isRedstoneConductor((state, level, pos) -> false), 0, -1, false));
        // The marine and violet seaglass panes are the only bars entries passing true as the
        // boolean, and they pass 10 as the first int, the same number seaglass_block passes as its
        // second MaterialBlock argument.
        block("marine_seaglass_pane", () -> DecorativeBlocks.bars(ModRegistration.block().mapColor(MapColor.WARPED_WART_BLOCK).sound(SoundType.SUSPICIOUS_GRAVEL).strength(0.5f, 0.0f).requiresCorrectToolForDrops().noOcclusion().isRedstoneConductor((state, level, pos) -> false), 10, -1, true));
        block("violet_seaglass_pane", () -> DecorativeBlocks.bars(ModRegistration.block().mapColor(MapColor.COLOR_PURPLE).sound(SoundType.SUSPICIOUS_GRAVEL).strength(0.5f, 0.0f).requiresCorrectToolForDrops().noOcclusion().isRedstoneConductor((state, level, pos) -> false), 10, -1, true));
        block("dull_thread_net", () -> DecorativeBlocks.bars(ModRegistration.block().mapColor(MapColor.COLOR_GRAY).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOL).strength(2.0f, 1.7f).jumpFactor(1.5f), -1, 6, false));
        block("hanging_dull_thread", () -> DecorativeBlocks.bars(ModRegistration.block().mapColor(MapColor.TERRACOTTA_CYAN).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOL).strength(2.0f, 1.7f).noCollision().jumpFactor(1.5f), -1, 6, false));
        // Passes a fifth argument, the description key for this id, and keeps the muck speedFactor
        // 0.6 and jumpFactor 0.7; pure_muck_wall does the same with its own key.
        block("pure_muck_slab", () -> DecorativeBlocks.slab(
                ModRegistration.block()
                        .mapColor(MapColor.COLOR_GRAY)
                        .sound(SoundType.MUD)
                        .strength(0.8f, 4.0f)
                        .speedFactor(0.6f)
                        .jumpFactor(0.7f)
                        .dynamicShape(), -1, -1, false, "block.thermal_shock_reforged.pure_muck_slab.description_0"));
        block("pure_muck_wall", () -> DecorativeBlocks.wall(
                ModRegistration.block()
                        .mapColor(MapColor.COLOR_GRAY)
                        .sound(SoundType.MUD)
                        .strength(0.8f, 4.0f)
                        .speedFactor(0.6f)
                        .jumpFactor(0.7f)
                        .dynamicShape()
                        .forceSolidOn(), -1, -1, false, "block.thermal_shock_reforged.pure_muck_wall.description_0"));
        block("archive_glass", () -> DecorativeBlocks.bars(ModRegistration.block().mapColor(MapColor.WARPED_WART_BLOCK).sound(SoundType.GLASS).strength(10.0f, 40.000f).requiresCorrectToolForDrops().noOcclusion().isRedstoneConductor((state, level, pos) -> false), 0, -1, false));
        // InteractiveBlocks.pressurePlate takes properties, a BlockSetType, a boolean and two
        // ints. The set type supplies the vanilla sound set for the block family. Each OAK plate
        // here passes false, and each IRON plate passes true.
        block("vermilli_pressure_plate", () -> InteractiveBlocks.pressurePlate(ModRegistration.block().mapColor(MapColor.COLOR_RED).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.4f, 3.6f).dynamicShape().forceSolidOn(), BlockSetType.OAK, false, 0, 6));
        // Each OAK button here passes 30 as its int after the set type, and each STONE button
        // passes 20.
        block("vermilli_button", () -> InteractiveBlocks.button(ModRegistration.block().mapColor(MapColor.COLOR_RED).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.4f, 3.6f).dynamicShape(), BlockSetType.OAK, 30, 0, 6));
        // noOcclusion keeps the blocks behind the door visible through it, and isRedstoneConductor
        // returning false keeps the door from carrying redstone power; OAK is the set type, with
        // -1, 6 as the ints.
        block("vermilli_door", () -> InteractiveBlocks.door(ModRegistration.block().mapColor(MapColor.COLOR_RED).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.4f, 3.471093f).noOcclusion().isRedstoneConductor((state, level, pos) -> false).dynamicShape(), BlockSetType.OAK, -1, 6));
        block("vermilli_trapdoor", () -> InteractiveBlocks.trapdoor(ModRegistration.block().mapColor(MapColor.COLOR_RED).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.4f, 3.471093f).noOcclusion().isRedstoneConductor((state, level, pos) -> false).dynamicShape(), BlockSetType.OAK, -1, 6));
        block("ochre_door", () -> InteractiveBlocks.door(ModRegistration.block().mapColor(MapColor.TERRACOTTA_PINK).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.4f, 3.471093f).noOcclusion().isRedstoneConductor((state, level, pos) -> false).dynamicShape(), BlockSetType.OAK, -1, 6));
        block("ochre_trapdoor", () -> InteractiveBlocks.trapdoor(ModRegistration.block().mapColor(MapColor.TERRACOTTA_RED).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.4f, 3.471093f).noOcclusion().isRedstoneConductor((state, level, pos) -> false).dynamicShape(), BlockSetType.OAK, -1, 6));
        block("ochre_plank_pressure_plate", () -> InteractiveBlocks.pressurePlate(ModRegistration.block().mapColor(MapColor.TERRACOTTA_RED).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.4f, 3.471093f).dynamicShape().forceSolidOn(), BlockSetType.OAK, false, -1, 6));
        block("ochre_plank_button", () -> InteractiveBlocks.button(ModRegistration.block().mapColor(MapColor.TERRACOTTA_RED).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.4f, 3.471093f).dynamicShape(), BlockSetType.OAK, 30, -1, 6));
        block("shiverglitter_plank_pressure_plate", () -> InteractiveBlocks.pressurePlate(ModRegistration.block().mapColor(MapColor.COLOR_PURPLE).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.STEM).strength(2.4f, 2.314062f).dynamicShape().forceSolidOn(), BlockSetType.OAK, false, -1, 6));
        block("shiverglitter_plank_button", () -> InteractiveBlocks.button(ModRegistration.block().mapColor(MapColor.COLOR_PURPLE).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.STEM).strength(2.4f, 2.314062f).dynamicShape(), BlockSetType.OAK, 30, -1, 6));
        block("shiverglitter_plank_door", () -> InteractiveBlocks.door(ModRegistration.block().mapColor(MapColor.TERRACOTTA_MAGENTA).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.STEM).strength(2.4f, 2.314062f).noOcclusion().isRedstoneConductor((state, level, pos) -> false).dynamicShape(), BlockSetType.OAK, -1, 6));
        block("shiverglitter_plank_trapdoor", () -> InteractiveBlocks.trapdoor(ModRegistration.block().mapColor(MapColor.COLOR_PURPLE).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.STEM).strength(2.4f, 2.314062f).noOcclusion().isRedstoneConductor((state, level, pos) -> false).dynamicShape(), BlockSetType.OAK, -1, 6));
        block("kyaneos_pressure_plate", () -> InteractiveBlocks.pressurePlate(ModRegistration.block().mapColor(MapColor.TERRACOTTA_CYAN).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.0f, 3.0f).dynamicShape().forceSolidOn(), BlockSetType.OAK, false, 0, 5));
        block("kyaneos_button", () -> InteractiveBlocks.button(ModRegistration.block().mapColor(MapColor.TERRACOTTA_CYAN).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.0f, 3.0f).dynamicShape(), BlockSetType.OAK, 30, 0, 5));
        block("kyaneos_door", () -> InteractiveBlocks.door(ModRegistration.block().mapColor(MapColor.TERRACOTTA_CYAN).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.0f, 3.0f).noOcclusion().isRedstoneConductor((state, level, pos) -> false).dynamicShape(), BlockSetType.OAK, -1, 5));
        block("kyaneos_trapdoor", () -> InteractiveBlocks.trapdoor(ModRegistration.block().mapColor(MapColor.TERRACOTTA_CYAN).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.0f, 3.0f).noOcclusion().isRedstoneConductor((state, level, pos) -> false).dynamicShape(), BlockSetType.OAK, -1, 5));
        // The spirewood plate uses BlockSetType.IRON with true and ints 0, -1, while the spirewood
        // button, door and trapdoor use STONE.
        block("spirewood_pressure_plate", () -> InteractiveBlocks.pressurePlate(ModRegistration.block().mapColor(MapColor.DEEPSLATE).ignitedByLava().sound(SoundType.STEM).strength(1.35f, 15.0f).requiresCorrectToolForDrops().dynamicShape().forceSolidOn(), BlockSetType.IRON, true, 0, -1));
        // A STONE button, so it passes 20 after the set type like the other stone-style buttons,
        // with ints 0, -1.
        block("spirewood_button", () -> InteractiveBlocks.button(ModRegistration.block().mapColor(MapColor.DEEPSLATE).ignitedByLava().sound(SoundType.STEM).strength(1.35f, 15.0f).requiresCorrectToolForDrops().dynamicShape(), BlockSetType.STONE, 20, 0, -1));
        block("spirewood_door", () -> InteractiveBlocks.door(ModRegistration.block().mapColor(MapColor.DEEPSLATE).ignitedByLava().sound(SoundType.STEM).strength(1.35f, 15.0f).requiresCorrectToolForDrops().dynamicShape(), BlockSetType.STONE, 0, -1));
        block("spirewood_trapdoor", () -> InteractiveBlocks.trapdoor(ModRegistration.block().mapColor(MapColor.DEEPSLATE).ignitedByLava().sound(SoundType.STEM).strength(1.35f, 15.0f).requiresCorrectToolForDrops().dynamicShape(), BlockSetType.STONE, 0, -1));
        // Stone-style doors use BlockSetType.STONE. Iron is the vanilla set whose doors a player
        // cannot open by hand; STONE is not, so these doors can still be opened by hand.
        block("shale_door", () -> InteractiveBlocks.door(ModRegistration.block().mapColor(MapColor.COLOR_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERRACK).strength(1.0f, 5.0f).requiresCorrectToolForDrops().noOcclusion().isRedstoneConductor((state, level, pos) -> false).dynamicShape(), BlockSetType.STONE, -1, -1));
        block("mantlestone_door", () -> InteractiveBlocks.door(ModRegistration.block().mapColor(MapColor.TERRACOTTA_BLUE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.BASALT).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape(), BlockSetType.STONE, -1, -1));
        block("dark_frostrock_door", () -> InteractiveBlocks.door(ModRegistration.block().mapColor(MapColor.TERRACOTTA_CYAN).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE).strength(3.0f, 50.000f).requiresCorrectToolForDrops().dynamicShape(), BlockSetType.STONE, -1, -1));
        block("stellar_void_door", () -> InteractiveBlocks.door(ModRegistration.block().mapColor(MapColor.COLOR_BLACK).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERITE_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape(), BlockSetType.STONE, -1, -1));
        block("stellar_void_trapdoor", () -> InteractiveBlocks.trapdoor(ModRegistration.block().mapColor(MapColor.TERRACOTTA_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERITE_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().noOcclusion().isRedstoneConductor((state, level, pos) -> false).dynamicShape(), BlockSetType.STONE, -1, -1));
        block("stellar_void_button", () -> InteractiveBlocks.button(ModRegistration.block().mapColor(MapColor.COLOR_BLACK).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERITE_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape(), BlockSetType.STONE, 20, -1, -1));
        block("stellar_void_pressure_plate", () -> InteractiveBlocks.pressurePlate(ModRegistration.block().mapColor(MapColor.COLOR_BLACK).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERITE_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape().forceSolidOn(), BlockSetType.IRON, true, -1, -1));
        block("permafrost_door", () -> InteractiveBlocks.door(ModRegistration.block().mapColor(MapColor.CLAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.COPPER).strength(0.8f, 2.0f).requiresCorrectToolForDrops().noOcclusion().isRedstoneConductor((state, level, pos) -> false).dynamicShape(), BlockSetType.STONE, -1, -1));
        // 1.5f * 2.0f gives a resistance of 3.0 with break time 2.0; the ints -1, 5 match
        // mavros_log's 5.
        block("mavros_door", () -> InteractiveBlocks.door(ModRegistration.block().mapColor(MapColor.TERRACOTTA_GRAY).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.STEM).strength(2.0f, 1.5f * 2.0f).noOcclusion().isRedstoneConductor((state, level, pos) -> false).dynamicShape(), BlockSetType.OAK, -1, 5));
        block("shale_trapdoor", () -> InteractiveBlocks.trapdoor(ModRegistration.block().mapColor(MapColor.COLOR_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERRACK).strength(1.0f, 5.0f).requiresCorrectToolForDrops().noOcclusion().isRedstoneConductor((state, level, pos) -> false).dynamicShape(), BlockSetType.STONE, -1, -1));
        block("shale_button", () -> InteractiveBlocks.button(ModRegistration.block().mapColor(MapColor.COLOR_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERRACK).strength(1.0f, 5.0f).requiresCorrectToolForDrops().dynamicShape(), BlockSetType.STONE, 20, -1, -1));
        block("shale_pressure_plate", () -> InteractiveBlocks.pressurePlate(ModRegistration.block().mapColor(MapColor.COLOR_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERRACK).strength(1.0f, 5.0f).requiresCorrectToolForDrops().dynamicShape().forceSolidOn(), BlockSetType.IRON, true, -1, -1));
        block("mantlestone_trapdoor", () -> InteractiveBlocks.trapdoor(ModRegistration.block().mapColor(MapColor.TERRACOTTA_BLUE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.BASALT).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape(), BlockSetType.STONE, -1, -1));
        block("mantlestone_button", () -> InteractiveBlocks.button(ModRegistration.block().mapColor(MapColor.TERRACOTTA_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.BASALT).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape(), BlockSetType.STONE, 20, -1, -1));
        block("mantlestone_pressure_plate", () -> InteractiveBlocks.pressurePlate(ModRegistration.block().mapColor(MapColor.TERRACOTTA_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.BASALT).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape().forceSolidOn(), BlockSetType.IRON, true, -1, -1));
        block("permafrost_trapdoor", () -> InteractiveBlocks.trapdoor(ModRegistration.block().mapColor(MapColor.GLOW_LICHEN).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.COPPER).strength(0.8f, 2.0f).requiresCorrectToolForDrops().noOcclusion().isRedstoneConductor((state, level, pos) -> false).dynamicShape(), BlockSetType.STONE, -1, -1));
        block("permafrost_button", () -> InteractiveBlocks.button(ModRegistration.block().mapColor(MapColor.CLAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.COPPER).strength(0.8f, 2.0f).requiresCorrectToolForDrops().dynamicShape(), BlockSetType.STONE, 20, -1, -1));
        block("permafrost_pressure_plate", () -> InteractiveBlocks.pressurePlate(ModRegistration.block().mapColor(MapColor.CLAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.COPPER).strength(0.8f, 2.0f).requiresCorrectToolForDrops().dynamicShape().forceSolidOn(), BlockSetType.IRON, true, -1, -1));
        // Keeps the muck speedFactor 0.6 and jumpFactor 0.7 on the door, with break time 1.4 and
        // resistance 4.0 from muck_bricks.
        block("muck_door", () -> InteractiveBlocks.door(ModRegistration.block().mapColor(MapColor.COLOR_GRAY).sound(SoundType.MUD_BRICKS).strength(1.4f, 4.0f).speedFactor(0.6f).jumpFactor(0.7f).noOcclusion().isRedstoneConductor((state, level, pos) -> false).dynamicShape(), BlockSetType.STONE, -1, -1));
        block("muck_trapdoor", () -> InteractiveBlocks.trapdoor(ModRegistration.block().mapColor(MapColor.COLOR_GRAY).sound(SoundType.MUD_BRICKS).strength(1.4f, 4.0f).speedFactor(0.6f).jumpFactor(0.7f).noOcclusion().isRedstoneConductor((state, level, pos) -> false).dynamicShape(), BlockSetType.STONE, -1, -1));
        // muck_button and muck_pressure_plate take an extra description key as the last argument
        // and use the MUD sound with break time 0.8, unlike muck_door and muck_trapdoor.
        block("muck_button", () -> InteractiveBlocks.button(ModRegistration.block().mapColor(MapColor.COLOR_GRAY).sound(SoundType.MUD).strength(0.8f, 4.0f).speedFactor(0.6f).jumpFactor(0.7f).dynamicShape(), BlockSetType.STONE, 20, -1, -1, "block.thermal_shock_reforged.muck_button.description_0"));
        block("muck_pressure_plate", () -> InteractiveBlocks.pressurePlate(ModRegistration.block().mapColor(MapColor.COLOR_GRAY).sound(SoundType.MUD).strength(0.8f, 4.0f).speedFactor(0.6f).jumpFactor(0.7f).dynamicShape().forceSolidOn(), BlockSetType.IRON, true, -1, -1, "block.thermal_shock_reforged.muck_pressure_plate.description_0"));
        block("frostrock_door", () -> InteractiveBlocks.door(ModRegistration.block().mapColor(MapColor.TERRACOTTA_LIGHT_BLUE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE).strength(3.0f, 50.000f).requiresCorrectToolForDrops().noOcclusion().isRedstoneConductor((state, level, pos) -> false).dynamicShape(), BlockSetType.STONE, -1, -1));
        block("frostrock_trapdoor", () -> InteractiveBlocks.trapdoor(ModRegistration.block().mapColor(MapColor.TERRACOTTA_LIGHT_BLUE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE).strength(3.0f, 50.000f).requiresCorrectToolForDrops().noOcclusion().isRedstoneConductor((state, level, pos) -> false).dynamicShape(), BlockSetType.STONE, -1, -1));
        block("frostrock_button", () -> InteractiveBlocks.button(ModRegistration.block().mapColor(MapColor.COLOR_CYAN).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE).strength(3.0f, 50.000f).requiresCorrectToolForDrops().dynamicShape(), BlockSetType.STONE, 20, -1, -1));
        block("frostrock_pressure_plate", () -> InteractiveBlocks.pressurePlate(ModRegistration.block().mapColor(MapColor.COLOR_CYAN).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE).strength(3.0f, 50.000f).requiresCorrectToolForDrops().dynamicShape().forceSolidOn(), BlockSetType.IRON, true, -1, -1));
        block("dark_frostrock_trapdoor", () -> InteractiveBlocks.trapdoor(ModRegistration.block().mapColor(MapColor.COLOR_BLUE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE).strength(3.0f, 50.000f).requiresCorrectToolForDrops().dynamicShape(), BlockSetType.STONE, -1, -1));
        block("dark_frostrock_button", () -> InteractiveBlocks.button(ModRegistration.block().mapColor(MapColor.COLOR_BLUE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE).strength(3.0f, 50.000f).requiresCorrectToolForDrops().dynamicShape(), BlockSetType.STONE, 20, -1, -1));
        block("dark_frostrock_pressure_plate", () -> InteractiveBlocks.pressurePlate(ModRegistration.block().mapColor(MapColor.COLOR_BLUE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE).strength(3.0f, 50.000f).requiresCorrectToolForDrops().dynamicShape().forceSolidOn(), BlockSetType.IRON, true, -1, -1));
        block("darksteel_button", () -> InteractiveBlocks.button(ModRegistration.block().mapColor(MapColor.TERRACOTTA_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERITE_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape(), BlockSetType.STONE, 20, -1, -1));
        block("darksteel_pressure_plate", () -> InteractiveBlocks.pressurePlate(ModRegistration.block().mapColor(MapColor.TERRACOTTA_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERITE_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape().forceSolidOn(), BlockSetType.IRON, true, -1, -1));
        block("darksteel_door", () -> InteractiveBlocks.door(ModRegistration.block().mapColor(MapColor.TERRACOTTA_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERITE_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape(), BlockSetType.STONE, -1, -1));
        block("darksteel_trapdoor", () -> InteractiveBlocks.trapdoor(ModRegistration.block().mapColor(MapColor.TERRACOTTA_BLUE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERITE_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops().dynamicShape(), BlockSetType.STONE, -1, -1));
        // MaterialPillarBlock takes the properties and one int. The vermilli, ochre,
        // shiverglitter, glowcap and dull logs and woods pass 6, the kyaneos and mavros ones pass
        // 5, and the stone, steelstem, spirewood, hollowed, darksteel and sanctum pillars pass -1.
        block("vermilli_wood", () -> new MaterialPillarBlock(ModRegistration.block().mapColor(MapColor.COLOR_GRAY).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.4f, 2.314062f), 6));
        block("vermilli_log", () -> new MaterialPillarBlock(ModRegistration.block().mapColor(MapColor.WARPED_HYPHAE).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.4f, 2.314062f), 6));
        block("stripped_vermilli_log", () -> new MaterialPillarBlock(ModRegistration.block().mapColor(MapColor.WARPED_HYPHAE).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.4f, 2.314062f), 6));
        // A pillar block with permafrost's COPPER sound and 0.8 and 2.0 strength, passing -1 like
        // the other non-wood pillars.
        block("cut_polished_permafrost", () -> new MaterialPillarBlock(ModRegistration.block().mapColor(MapColor.CLAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.COPPER).strength(0.8f, 2.0f).requiresCorrectToolForDrops(), -1));
        block("stripped_vermilli_wood", () -> new MaterialPillarBlock(ModRegistration.block().mapColor(MapColor.WARPED_HYPHAE).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.4f, 2.314062f), 6));
        block("shiver_log", () -> new MaterialPillarBlock(ModRegistration.block().mapColor(MapColor.COLOR_PURPLE).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.STEM).strength(2.4f, 2.314062f), 6));
        block("ochre_log", () -> new MaterialPillarBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_PINK).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.4f, 2.314062f), 6));
        block("ochre_wood", () -> new MaterialPillarBlock(ModRegistration.block().mapColor(MapColor.RAW_IRON).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.4f, 2.314062f), 6));
        // strength(0.5f, 0.0f) gives a short break time and zero explosion resistance; it still
        // passes 6 like the other lava-ignitable logs.
        block("dull_log", () -> new MaterialPillarBlock(ModRegistration.block().mapColor(MapColor.STONE).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.STEM).strength(0.5f, 0.0f), 6));
        block("stripped_ochre_log", () -> new MaterialPillarBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_RED).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.4f, 2.314062f), 6));
        block("stripped_ochre_wood", () -> new MaterialPillarBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_RED).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.4f, 2.314062f), 6));
        block("shiverglitter_wood", () -> new MaterialPillarBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_BLUE).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.STEM).strength(2.4f, 2.314062f), 6));
        block("stripped_shiverglitter_log", () -> new MaterialPillarBlock(ModRegistration.block().mapColor(MapColor.COLOR_PURPLE).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.STEM).strength(2.4f, 2.314062f), 6));
        block("stripped_shiverglitter_wood", () -> new MaterialPillarBlock(ModRegistration.block().mapColor(MapColor.COLOR_PURPLE).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.STEM).strength(2.4f, 2.314062f), 6));
        // Although ignitedByLava is set, this pillar passes -1, like the stone pillars; the value
        // goes straight to MaterialPillarBlock.
        block("steelstem_block", () -> new MaterialPillarBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_BLUE).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.LANTERN).strength(1.0f, 3.8f).requiresCorrectToolForDrops(), -1));
        block("kyaneos_wood", () -> new MaterialPillarBlock(ModRegistration.block().mapColor(MapColor.STONE).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.0f), 5));
        block("kyaneos_log", () -> new MaterialPillarBlock(ModRegistration.block().mapColor(MapColor.DEEPSLATE).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.0f), 5));
        block("shale_pillar_block", () -> new MaterialPillarBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_CYAN).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERRACK).strength(1.0f, 5.0f).requiresCorrectToolForDrops(), -1));
        block("cracked_shale_pillar_block", () -> new MaterialPillarBlock(ModRegistration.block().mapColor(MapColor.COLOR_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERRACK).strength(1.0f, 5.0f).requiresCorrectToolForDrops(), -1));
        block("stripped_kyaneos_log", () -> new MaterialPillarBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_CYAN).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.0f), 5));
        block("stripped_kyaneos_wood", () -> new MaterialPillarBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_CYAN).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(2.0f), 5));
        block("spirewood_log", () -> new MaterialPillarBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_LIGHT_BLUE).ignitedByLava().sound(SoundType.STEM).strength(1.35f, 15.0f).requiresCorrectToolForDrops(), -1));
        block("glowcap_stem", () -> new MaterialPillarBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_BLUE).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.WOOD).strength(0.5f, 3.471093f), 6));
        block("hollowed_log", () -> new MaterialPillarBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_GRAY).ignitedByLava().sound(SoundType.STEM).strength(1.35f, 15.0f).requiresCorrectToolForDrops(), -1));
        block("darksteel_beam", () -> new MaterialPillarBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_GRAY).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERITE_BLOCK).strength(2.0f, 15.0f * 2.0f).requiresCorrectToolForDrops(), -1));
        block("mavros_log", () -> new MaterialPillarBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_GRAY).ignitedByLava().instrument(NoteBlockInstrument.BASS).sound(SoundType.STEM).strength(0.5f, 2.0f), 5));
        // The only unbreakable pillar: strength(-1.0f, 3600000.0f) with PushReaction.BLOCK,
        // matching the sanctum bricks.
        block("sanctum_pillar", () -> new MaterialPillarBlock(ModRegistration.block().mapColor(MapColor.TERRACOTTA_BLUE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHER_BRICKS).strength(-1.0f, 3600000.0f).requiresCorrectToolForDrops().pushReaction(PushReaction.BLOCK), -1));
        // The last block queued. WET_GRASS sound with speedFactor 0.8 and jumpFactor 0.8, which
        // multiply walking speed and jump strength by 0.8; it passes -1 to MaterialPillarBlock.
        block("sea_carcass_mass", () -> new MaterialPillarBlock(ModRegistration.block().mapColor(MapColor.COLOR_GRAY).sound(SoundType.WET_GRASS).strength(1.75f, 4.0f).speedFactor(0.8f).jumpFactor(0.8f), -1));

        // Standalone items start here; none of them has a block. stacksTo(64) and Rarity.COMMON
        // restate the game's defaults for item properties, so the plain Item entries differ only
        // by id unless they add food or a different stack size.
        item("ruby", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        // DescribedItem takes the properties and one or more keys of the form
        // item.thermal_shock_reforged.<id>.description_N; renaming an id means renaming its keys
        // to keep that pattern.
        item("rough_ruby", () -> new DescribedItem(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON), "item.thermal_shock_reforged.rough_ruby.description_0"));
        // stacksTo(1) keeps each armor item in single-item stacks; bloodstone_razorwing_armor and
        // glastrekker_armor do the same.
        item("ruby_razorwing_armor", () -> new Item(ModRegistration.item().stacksTo(1).rarity(Rarity.COMMON)));
        item("muck_ball", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("cobalt_rod", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        // FoodProperties.Builder makes the item edible. The saturation the game stores is
        // nutrition × modifier × 2, so nutrition 3 with modifier 0.3 gives 3 × 0.3 × 2 = 1.8;
        // lunalemon_item has the same numbers.
        item("starfruit_item", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON).food(new FoodProperties.Builder().nutrition(3).saturationModifier(0.3F).build())));
        item("lunalemon_item", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON).food(new FoodProperties.Builder().nutrition(3).saturationModifier(0.3F).build())));
        item("barbubble_melon_slice", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON).food(new FoodProperties.Builder().nutrition(3).saturationModifier(0.2F).build())));
        item("skorio_petal", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON).food(new FoodProperties.Builder().nutrition(1).saturationModifier(0.1F).build())));
        item("skorio_waffle", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON).food(new FoodProperties.Builder().nutrition(2).saturationModifier(0.2F).build())));
        // Passes two keys, description_0 and description_1, and UNCOMMON rarity, which the game
        // shows as a differently coloured name from COMMON items.
        item("cryonic_energy", () -> new DescribedItem(ModRegistration.item().stacksTo(64).rarity(Rarity.UNCOMMON), "item.thermal_shock_reforged.cryonic_energy.description_0", "item.thermal_shock_reforged.cryonic_energy.description_1"));
        item("cryonic_alloy", () -> new DescribedItem(ModRegistration.item().stacksTo(64).rarity(Rarity.UNCOMMON), "item.thermal_shock_reforged.cryonic_alloy.description_0"));
        item("thermite_chunk", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("springelatin_ball", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("malachite", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("steelstem", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("phobotite", () -> new DescribedItem(ModRegistration.item().stacksTo(64).rarity(Rarity.UNCOMMON), "item.thermal_shock_reforged.phobotite.description_0"));
        item("ferrous_rock", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("cryonic_key", () -> new DescribedItem(ModRegistration.item().stacksTo(64).rarity(Rarity.UNCOMMON), "item.thermal_shock_reforged.cryonic_key.description_0"));
        // A single-stack key item with two description keys and UNCOMMON rarity; cryonic_key keeps
        // stacks of 64.
        item("frigid_altar_key", () -> new DescribedItem(ModRegistration.item().stacksTo(1).rarity(Rarity.UNCOMMON), "item.thermal_shock_reforged.frigid_altar_key.description_0", "item.thermal_shock_reforged.frigid_altar_key.description_1"));
        item("green_projectile", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("jellercel_cell", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("silver_sentrapede_hide", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("raw_sentrapede", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON).food(new FoodProperties.Builder().nutrition(3).saturationModifier(0.2F).build())));
        // Nutrition 8 with modifier 0.8 gives saturation 8 × 0.8 × 2 = 12.8, against 3 × 0.2 × 2 =
        // 1.2 for raw_sentrapede.
        item("cokked_sentrapede", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON).food(new FoodProperties.Builder().nutrition(8).saturationModifier(0.8F).build())));
        item("helion_slag", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("heavy_round", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("light_round", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("bloodstone", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("rough_bloodstone", () -> new DescribedItem(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON), "item.thermal_shock_reforged.rough_bloodstone.description_0"));
        item("bloodstone_razorwing_armor", () -> new Item(ModRegistration.item().stacksTo(1).rarity(Rarity.COMMON)));
        item("loqendian_disc_shard", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("zenith_smithing_template", () -> new DescribedItem(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON), "item.thermal_shock_reforged.zenith_smithing_template.description_0"));
        // fireResistant keeps the dropped item from burning in fire or lava; infected_core_sample,
        // primordial_blood and herald_key set it too.
        item("pathiolite_scrap", () -> new DescribedItem(ModRegistration.item().stacksTo(64).fireResistant().rarity(Rarity.UNCOMMON), "item.thermal_shock_reforged.pathiolite_scrap.description_0"));
        item("raw_crystal_koi", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON).food(new FoodProperties.Builder().nutrition(1).saturationModifier(0.2F).build())));
        item("cooked_crystal_koi", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON).food(new FoodProperties.Builder().nutrition(3).saturationModifier(0.6F).build())));
        item("slushball", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        // Nutrition 8 with modifier 1.0 gives saturation 8 × 1.0 × 2 = 16.0; starry_snowcone gives
        // 10 × 1.0 × 2 = 20.0 and lunar_snowcone 8 × 1.2 × 2 = 19.2.
        item("icy_snowcone", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON).food(new FoodProperties.Builder().nutrition(8).saturationModifier(1.0F).build())));
        item("starry_snowcone", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON).food(new FoodProperties.Builder().nutrition(10).saturationModifier(1.0F).build())));
        item("lunar_snowcone", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON).food(new FoodProperties.Builder().nutrition(8).saturationModifier(1.2F).build())));
        // Nutrition 12, the highest in this list, with modifier 0.8 gives saturation 12 × 0.8 × 2
        // = 19.2.
        item("fizzy_snowcone", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON).food(new FoodProperties.Builder().nutrition(12).saturationModifier(0.8F).build())));
        item("ferrum_ingot", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("corroded_rock", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("corrial_ingot", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("marine_seaglass_pearl", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("violet_seaglass_pearl", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        // durability(10) gives the item 10 durability points and also limits it to stacks of one,
        // so no stacksTo call is needed; silly_straw uses 285.
        item("drinking_straw", () -> new DescribedItem(ModRegistration.item().durability(10).rarity(Rarity.COMMON), "item.thermal_shock_reforged.drinking_straw.description_0"));
        // Carries two description keys and durability 285, so it wears out after many more uses
        // than drinking_straw's 10.
        item("silly_straw", () -> new DescribedItem(ModRegistration.item().durability(285).rarity(Rarity.COMMON), "item.thermal_shock_reforged.silly_straw.description_0", "item.thermal_shock_reforged.silly_straw.description_1"));
        item("glastrekker_armor", () -> new Item(ModRegistration.item().stacksTo(1).rarity(Rarity.COMMON)));
        item("raw_chromefish", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON).food(new FoodProperties.Builder().nutrition(1).saturationModifier(0.2F).build())));
        item("cooked_chromefish", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON).food(new FoodProperties.Builder().nutrition(6).saturationModifier(0.7F).build())));
        // Unlike the other foods it stacks only to 1. Nutrition 6 with modifier 1.5 gives
        // saturation 6 × 1.5 × 2 = 18.0, but the game never lets a player's saturation exceed
        // their food level.
        item("cooked_torpedo", () -> new Item(ModRegistration.item().stacksTo(1).rarity(Rarity.COMMON).food(new FoodProperties.Builder().nutrition(6).saturationModifier(1.5F).build())));
        item("cobalt_splatter", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("specialized_round", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("slag", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.UNCOMMON)));
        item("corrial_flask", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("bioelectric_cell", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("scarlet_marrow", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        // A single-stack item with UNCOMMON rarity and one description key.
        item("empty_amaljelly_canister", () -> new DescribedItem(ModRegistration.item().stacksTo(1).rarity(Rarity.UNCOMMON), "item.thermal_shock_reforged.empty_amaljelly_canister.description_0"));
        item("stratosilver", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("stellar_scrap", () -> new DescribedItem(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON), "item.thermal_shock_reforged.stellar_scrap.description_0"));
        item("stratus_alloy", () -> new DescribedItem(ModRegistration.item().stacksTo(64).rarity(Rarity.UNCOMMON), "item.thermal_shock_reforged.stratus_alloy.description_0"));
        item("gore_projectile", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        // Combines stack size 1, fire resistance, RARE rarity and two description keys.
        item("infected_core_sample", () -> new DescribedItem(ModRegistration.item().stacksTo(1).fireResistant().rarity(Rarity.RARE), "item.thermal_shock_reforged.infected_core_sample.description_0", "item.thermal_shock_reforged.infected_core_sample.description_1"));
        // The only standalone item here with EPIC rarity apart from train_pass; it is also
        // single-stack and fire resistant.
        item("primordial_blood", () -> new DescribedItem(ModRegistration.item().stacksTo(1).fireResistant().rarity(Rarity.EPIC), "item.thermal_shock_reforged.primordial_blood.description_0"));
        item("beetle_claw", () -> new DescribedItem(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON), "item.thermal_shock_reforged.beetle_claw.description_0"));
        item("blood_vessel", () -> new DescribedItem(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON), "item.thermal_shock_reforged.blood_vessel.description_0"));
        item("pyrogenic_energy", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.UNCOMMON)));
        // stacksTo(3) caps stacks at three, the only stack size in this list other than 1 and 64.
        item("herald_key", () -> new DescribedItem(ModRegistration.item().stacksTo(3).fireResistant().rarity(Rarity.UNCOMMON), "item.thermal_shock_reforged.herald_key.description_0", "item.thermal_shock_reforged.herald_key.description_1"));
        item("infected_seeds", () -> new DescribedItem(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON), "item.thermal_shock_reforged.infected_seeds.description_0"));
        item("ashen_bone", () -> new DescribedItem(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON), "item.thermal_shock_reforged.ashen_bone.description_0"));
        item("infected_flesh", () -> new DescribedItem(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON), "item.thermal_shock_reforged.infected_flesh.description_0"));
        item("tainted_energy", () -> new DescribedItem(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON), "item.thermal_shock_reforged.tainted_energy.description_0"));
        item("bismuth", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("malachite_fragment", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("bismuth_fragment", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        // Passes two description keys, description_0 and description_1, with common rarity and
        // stacks of 64.
        item("neural_chip", () -> new DescribedItem(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON), "item.thermal_shock_reforged.neural_chip.description_0", "item.thermal_shock_reforged.neural_chip.description_1"));
        item("watering_can", () -> new DescribedItem(ModRegistration.item().stacksTo(1).rarity(Rarity.COMMON), "item.thermal_shock_reforged.watering_can.description_0"));
        item("dew_bottle", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("hearth_honey", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("frost_pearl", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("carborundum", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("neoflorm_crystal", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("key_fragment", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("note_projectile_item", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        // Nutrition 3 with modifier 0.2 gives saturation 3 × 0.2 × 2 = 1.2; cooked_pondler below
        // gives 10 × 0.2 × 2 = 4.0, so cooking raises nutrition but keeps the same modifier.
        item("raw_pondler", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON).food(new FoodProperties.Builder().nutrition(3).saturationModifier(0.2F).build())));
        item("cooked_pondler", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON).food(new FoodProperties.Builder().nutrition(10).saturationModifier(0.2F).build())));
        item("ruby_shard", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("bloodstone_shard", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("ferrous_nugget", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("corroded_nugget", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("cooked_chilloo", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON).food(new FoodProperties.Builder().nutrition(6).saturationModifier(0.8F).build())));
        item("ice_projectile", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        // diskette_1 to diskette_9 are single-stack DescribedItems with two keys each; diskette_1
        // is COMMON and diskette_2 to diskette_9 are UNCOMMON.
        item("diskette_1", () -> new DescribedItem(ModRegistration.item().stacksTo(1).rarity(Rarity.COMMON), "item.thermal_shock_reforged.diskette_1.description_0", "item.thermal_shock_reforged.diskette_1.description_1"));
        item("diskette_2", () -> new DescribedItem(ModRegistration.item().stacksTo(1).rarity(Rarity.UNCOMMON), "item.thermal_shock_reforged.diskette_2.description_0", "item.thermal_shock_reforged.diskette_2.description_1"));
        item("helion_coagulate", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("rotten_cells", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("poison_projectile", () -> new Item(ModRegistration.item().stacksTo(64).rarity(Rarity.COMMON)));
        item("cavebloomer_core", () -> new Item(ModRegistration.item().stacksTo(1).rarity(Rarity.UNCOMMON)));
        // Single-stack with EPIC rarity and two description keys.
        item("train_pass", () -> new DescribedItem(ModRegistration.item().stacksTo(1).rarity(Rarity.EPIC), "item.thermal_shock_reforged.train_pass.description_0", "item.thermal_shock_reforged.train_pass.description_1"));
        item("diskette_3", () -> new DescribedItem(ModRegistration.item().stacksTo(1).rarity(Rarity.UNCOMMON), "item.thermal_shock_reforged.diskette_3.description_0", "item.thermal_shock_reforged.diskette_3.description_1"));
        item("diskette_4", () -> new DescribedItem(ModRegistration.item().stacksTo(1).rarity(Rarity.UNCOMMON), "item.thermal_shock_reforged.diskette_4.description_0", "item.thermal_shock_reforged.diskette_4.description_1"));
        item("diskette_5", () -> new DescribedItem(ModRegistration.item().stacksTo(1).rarity(Rarity.UNCOMMON), "item.thermal_shock_reforged.diskette_5.description_0", "item.thermal_shock_reforged.diskette_5.description_1"));
        item("diskette_6", () -> new DescribedItem(ModRegistration.item().stacksTo(1).rarity(Rarity.UNCOMMON), "item.thermal_shock_reforged.diskette_6.description_0", "item.thermal_shock_reforged.diskette_6.description_1"));
        item("diskette_7", () -> new DescribedItem(ModRegistration.item().stacksTo(1).rarity(Rarity.UNCOMMON), "item.thermal_shock_reforged.diskette_7.description_0", "item.thermal_shock_reforged.diskette_7.description_1"));
        item("diskette_8", () -> new DescribedItem(ModRegistration.item().stacksTo(1).rarity(Rarity.UNCOMMON), "item.thermal_shock_reforged.diskette_8.description_0", "item.thermal_shock_reforged.diskette_8.description_1"));
        // The last entry queued. When the static block ends, both maps and both deferred registers
        // hold every entry, and only then does the body of register(IEventBus) run.
        item("diskette_9", () -> new DescribedItem(ModRegistration.item().stacksTo(1).rarity(Rarity.UNCOMMON), "item.thermal_shock_reforged.diskette_9.description_0", "item.thermal_shock_reforged.diskette_9.description_1"));
    }
}
