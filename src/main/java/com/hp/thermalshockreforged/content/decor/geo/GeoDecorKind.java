/*
 * Catalogues animated decorative blocks. Each constant carries four name strings (id, model,
 * texture path and animation), a VoxelShape, a comparator flag and, through properties(), a
 * configured block-properties builder. When each constant is built, the constructor hands its id
 * and shape to partsOf. partsOf turns the shape's bounding box into the list of neighbouring cell
 * offsets the kind reaches into, keeping only those DecorPartBlock.fits accepts. idleAnimation()
 * picks an idle animation key per kind. Shapes and parts are fixed once at class initialization,
 * while properties() runs its chosen builder chain again on every call.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.ModRegistration;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Constructor arguments come in the order id, model, texture, animation, shape, comparator. Shapes
 * made with Block.box are written in sixteenths of a block, so 0..16 spans one cell, and values
 * below 0 or above 16 reach into neighbouring cells, which is what produces entries in parts.
 */
public enum GeoDecorKind {
    /**
     * BRIMSTONE_CAKE and FERRO_CAKE share model, animation and the 14 by 7 pixel slab; only id,
     * texture and properties colour differ. The 7-pixel top keeps the box inside one cell, so
     * parts is empty.
     */
    BRIMSTONE_CAKE("brimstone_cake", "yoylecake", "textures/block/brimstonecake4.png", "yoylecake", Block.box(1, 0.1, 1, 15, 7, 15), true),
    LUNAR_PANEL("lunar_panel", "lunar_panel", "textures/block/lunar_panel.png", "lunar_panel", Shapes.block(), false),
    /**
     * The box ends at 15.9 rather than 16, so its bounds end at 0.99375 blocks and Math.ceil gives
     * 1. The loops then visit only the origin, which is skipped, leaving parts empty.
     */
    HOLOGRAM_MONITOR("hologram_monitor", "hologram_monitor", "textures/block/hologram_monitor.png", "hologram_monitor", Block.box(4, 0.1, 4, 15.9, 15.9, 15.9), false),
    ICEBREAKER("icebreaker", "icebreaker", "textures/block/icebreaker.png", "icebreaker", Shapes.block(), false),
    AMALGEL_TROPHY("amalgel_trophy", "amalgel_relic", "textures/block/amalgeglrelic.png", "amalgel_relic", Shapes.block(), false),
    WORLD_TOUR_TROPHY("world_tour_trophy", "world_tour_trophy", "textures/block/world_tour_trophy.png", "world_tour_trophy", Shapes.block(), false),
    /**
     * Shares model, animation and a centred 12-pixel cube with PYLON_CORE; properties() also
     * handles both kinds in one branch, differing only in map colour.
     */
    PYROGENIC_PYLON_CORE("pyrogenic_pylon_core", "pylon_core", "textures/block/pyrogenic_core.png", "pylon_core", Block.box(2, 2, 2, 14, 14, 14), false),
    SPIRE_BLOOM("spire_bloom", "small_spire_blossom", "textures/block/small_spire_blossom.png", "small_spire_blossom", Block.box(0.1, 0.1, 0.1, 15.9, 15.9, 15.9), false),
    /**
     * Uses the same model and animation names and the same box as SPIRE_BLOOM, with its own id and
     * texture.
     */
    LARGE_SPIDER_LILY("large_spider_lily", "small_spire_blossom", "textures/block/spider_lily.png", "small_spire_blossom", Block.box(0.1, 0.1, 0.1, 15.9, 15.9, 15.9), false),
    SPIDER_LILIES("spider_lilies", "spider_lilies", "textures/block/spider_lilies_4.png", "spider_lilies", Block.box(0.1, 0.1, 0.1, 15.9, 4, 15.9), false),
    /**
     * EXTRACTOR and FABRICATOR share a 14-pixel-tall box inset by 0.1 on each side, so neither
     * produces parts, and both have the comparator flag set.
     */
    EXTRACTOR("extractor", "extractor", "textures/block/extractor.png", "extractor", Block.box(0.1, 0.1, 0.1, 15.9, 14, 15.9), true),
    GRAND_BLASPHEMER("grand_blasphemer", "grand_blasphemer", "textures/block/blasty.png", "grand_blasphemer", Shapes.block(), true),
    FABRICATOR("fabricator", "fabricator", "textures/block/texturefabricator.png", "fabricator", Block.box(0.1, 0.1, 0.1, 15.9, 14, 15.9), true),
    CRYSTAL_SOPEL_TROPHY("crystal_sopel_trophy", "sopel_relic", "textures/block/rubicon_trophy.png", "sopel_relic", Shapes.block(), false),
    /**
     * Trace through partsOf: x and z run -16..32 pixels, which is -1.0..2.0 blocks, and y runs
     * 0.00625..0.99375. The loops take x and z over -1, 0 and 1 and y over 0 only, giving eight
     * candidate offsets around the origin. Each is kept only if DecorPartBlock.fits accepts it.
     */
    DESK_DIRECTOR("desk_director", "sopel_desk", "textures/block/sopel_desk.png", "sopel_desk", Block.box(-16, 0.1, -16, 32, 15.9, 32), false),
    /**
     * A height of 28 pixels is 1.75 blocks, so ceil gives 2 and y runs over 0 and 1. The single
     * candidate is (0,1,0). CRYONIC_CACHE and ENCHANTED_CACHE use the same box and get the same
     * candidate.
     */
    SUPER_CRYONIC_CACHE("super_cryonic_cache", "enchanted_cache", "textures/block/supercache.png", "enchanted_cache", Block.box(0, 0, 0, 16, 28, 16), false),
    /**
     * The two phobotite outcrops and PATHIOLITE_OUTCROP share the fluorite_ore model and a full
     * cube, so parts is empty for all three.
     */
    PHOBOTITE_OUTCROP("phobotite_outcrop", "fluorite_ore", "textures/block/phobotite_outcrop.png", "fluorite_ore", Shapes.block(), false),
    PHOBOTITE_MANTLE_OUTCROP("phobotite_mantle_outcrop", "fluorite_ore", "textures/block/phobotite_mantle_outcrop.png", "fluorite_ore", Shapes.block(), false),
    FRIGID_ALTAR("frigid_altar", "everchill_altar", "textures/block/texturealtar.png", "everchill_altar", Block.box(0.1, 0.1, 0.1, 15.9, 14, 15.9), false),
    FERROUS_ALTAR("ferrous_altar", "everchill_altar", "textures/block/ferrousaltar.png", "everchill_altar", Block.box(0.1, 0.1, 0.1, 15.9, 14, 15.9), false),
    PYLON_CORE("pylon_core", "pylon_core", "textures/block/texturepyloncore.png", "pylon_core", Block.box(2, 2, 2, 14, 14, 14), false),
    SURGE_PYLON("surge_pylon", "surge_pylon", "textures/block/surge_pylon.png", "surge_pylon", Block.box(4, 0.1, 4, 12, 15.9, 12), false),
    CIVILIAN("civilian", "civil1", "textures/block/civil1.png", "civil1", Block.box(0.1, 0.1, 0.1, 15.9, 15.9, 15.9), false),
    RUSTY_RADIO("rusty_radio", "rusty_radio", "textures/block/rusty_radio.png", "rusty_radio", Block.box(0.1, 0.1, 0.1, 15.9, 15.9, 15.9), false),
    /**
     * A height of 47.9 pixels is 2.99375 blocks, so y runs over 0, 1 and 2, while x and z (1..15)
     * stay in cell 0. The candidates are (0,1,0) and (0,2,0). The shale pillars and GOLDEN_PILLAR
     * use the same box.
     */
    CAPSULE("capsule", "pillar_statue", "textures/block/capsule.png", "pillar_statue", Block.box(1, 0.1, 1, 15, 47.9, 15), false),
    ATLAS("atlas", "atlas", "textures/block/atlas.png", "atlas", Shapes.block(), false),
    /**
     * The eight shale pillar kinds differ only in id and texture. They share the pillar_statue
     * model and animation, the three-block box and one properties() branch.
     */
    SHALE_PILLAR("shale_pillar", "pillar_statue", "textures/block/pillarextended.png", "pillar_statue", Block.box(1, 0.1, 1, 15, 47.9, 15), false),
    SHALE_PILLAR_VAR_2("shale_pillar_var_2", "pillar_statue", "textures/block/pillarstatue1.png", "pillar_statue", Block.box(1, 0.1, 1, 15, 47.9, 15), false),
    SHALE_PILLAR_VAR_3("shale_pillar_var_3", "pillar_statue", "textures/block/pillarstatue3.png", "pillar_statue", Block.box(1, 0.1, 1, 15, 47.9, 15), false),
    SHALE_PILLAR_VAR_4("shale_pillar_var_4", "pillar_statue", "textures/block/pillarstatue7.png", "pillar_statue", Block.box(1, 0.1, 1, 15, 47.9, 15), false),
    SHALE_PILLAR_VAR_5("shale_pillar_var_5", "pillar_statue", "textures/block/pillarstatue4.png", "pillar_statue", Block.box(1, 0.1, 1, 15, 47.9, 15), false),
    SHALE_PILLAR_VAR_6("shale_pillar_var_6", "pillar_statue", "textures/block/pillarstatue6.png", "pillar_statue", Block.box(1, 0.1, 1, 15, 47.9, 15), false),
    SHALE_PILLAR_VAR_7("shale_pillar_var_7", "pillar_statue", "textures/block/pillarstatue5.png", "pillar_statue", Block.box(1, 0.1, 1, 15, 47.9, 15), false),
    SHALE_PILLAR_VAR_8("shale_pillar_var_8", "pillar_statue", "textures/block/pillarstatue2.png", "pillar_statue", Block.box(1, 0.1, 1, 15, 47.9, 15), false),
    CRYONIC_CACHE("cryonic_cache", "enchanted_cache", "textures/block/blizzardcache.png", "enchanted_cache", Block.box(0, 0, 0, 16, 28, 16), false),
    ENCHANTED_CACHE("enchanted_cache", "enchanted_cache", "textures/block/textureenchantcache.png", "enchanted_cache", Block.box(0, 0, 0, 16, 28, 16), false),
    /**
     * The 2..14 footprint and exact 16-pixel height end at 1.0 blocks, and ceil(1.0) is 1, so the
     * pot stays in a single cell with no parts.
     */
    SHALE_POT("shale_pot", "stone_pot", "textures/block/pot1.png", "stone_pot", Block.box(2, 0, 2, 14, 16, 14), false),
    PATHIOLITE_OUTCROP("pathiolite_outcrop", "fluorite_ore", "textures/block/pathiolite_outcrop.png", "fluorite_ore", Shapes.block(), false),
    PYLON_RING("pylon_ring", "pylon_ring", "textures/block/texturepylonring.png", "pylon_ring", Block.box(4, 0.1, 4, 12, 15.9, 12), false),
    GIANT_GEAR("giant_gear", "bigear", "textures/block/rubicon_gear.png", "bigear", Shapes.block(), false),
    VOLTFLOWER_BULB("voltflower_bulb", "voltflower_bulb", "textures/block/voltflowerbulb.png", "voltflower_bulb", Shapes.block(), false),
    CRYONIC_LAMP("cryonic_lamp", "cryonic_lantern", "textures/block/cryonic_lamp.png", "cryonic_lantern", Block.box(2, 2, 2, 14, 14, 14), false),
    /**
     * Every cache pad kind, TRAPPED_CACHE_PAD included, uses the cachepad model and a full cube.
     * Shapes.block() spans 0..1, so none of them has parts.
     */
    CACHE_PAD("cache_pad", "cachepad", "textures/block/cache_pad.png", "cachepad", Shapes.block(), false),
    FERROUS_CACHE_PAD("ferrous_cache_pad", "cachepad", "textures/block/ferrous_cache_pad.png", "cachepad", Shapes.block(), false),
    SHALE_CACHE_PAD("shale_cache_pad", "cachepad", "textures/block/grey_cache_pad.png", "cachepad", Shapes.block(), false),
    /**
     * The three orb kinds share the genericprojectile model and animation and are the only kinds
     * for which idleAnimation() returns "none".
     */
    GREEN_ORB("green_orb", "genericprojectile", "textures/block/greengeneric.png", "genericprojectile", Shapes.block(), false),
    BLUE_ORB("blue_orb", "genericprojectile", "textures/block/bluegeneric.png", "genericprojectile", Shapes.block(), false),
    YELLOW_ORB("yellow_orb", "genericprojectile", "textures/block/helionprojectile.png", "genericprojectile", Shapes.block(), false),
    HAIL("hail", "hail", "textures/block/hail.png", "hail", Shapes.block(), false),
    GOLDEN_PILLAR("golden_pillar", "pillar_statue", "textures/block/golden_pillar_3.png", "pillar_statue", Block.box(1, 0.1, 1, 15, 47.9, 15), false),
    GLAUKO_BLOOM("glauko_bloom", "sinkbloom", "textures/block/sinkbloom.png", "sinkbloom", Block.box(3, 0, 3, 13, 10, 13), false),
    BOTTLE_OF_STARLIGHT("bottle_of_starlight", "bottle_of_starlight", "textures/block/texturestarbottle.png", "bottle_of_starlight", Block.box(0.1, 0.1, 0.1, 15.9, 15.9, 15.9), true),
    BOTTLE_OF_LUNARLIGHT("bottle_of_lunarlight", "bottle_of_starlight", "textures/block/texturelunabottle.png", "bottle_of_starlight", Block.box(0.1, 0.1, 0.1, 15.9, 15.9, 15.9), true),
    BIG_GLASS_BOTTLE("big_glass_bottle", "bottle_of_starlight", "textures/block/glassbottle.png", "bottle_of_starlight", Block.box(0.1, 0.1, 0.1, 15.9, 15.9, 15.9), true),
    SPIRE_BLOSSOM("spire_blossom", "spire_blossom", "textures/block/spire_blossom.png", "spire_blossom", Block.box(0.1, 0.1, 0.1, 15.9, 15.9, 15.9), false),
    IMPERVIUM_PYLON_RING("impervium_pylon_ring", "pylon_ring", "textures/block/impervium_ring.png", "pylon_ring", Block.box(4, 0.1, 4, 12, 15.9, 12), false),
    /**
     * A height of 32 pixels is exactly 2.0 blocks. ceil(2.0) is 2, so y runs over 0 and 1 only,
     * and (0,1,0) is the one candidate; an exact 32 does not add a third cell.
     */
    STATUE_OF_LITANY("statue_of_litany", "litany_statue", "textures/block/litany_statue.png", "litany_statue", Block.box(0, 0, 0, 16, 32, 16), false),
    PLENKY("plenky", "plenky", "textures/block/plenky.png", "plenky", Block.box(1, 0.1, 1, 15, 8, 15), false),
    ITTY_BITTY("itty_bitty", "itty_bitty", "textures/block/itty_bitty.png", "itty_bitty", Block.box(3, 0.1, 3, 13, 15.9, 13), false),
    /**
     * The id here, "icidrogunner_trophy", differs from the constant name. partsOf's id check and
     * anything else reading id see this string, not GUNNER_TROPHY.
     */
    GUNNER_TROPHY("icidrogunner_trophy", "pozar_relic", "textures/block/lodpozar_relic.png", "pozar_relic", Shapes.block(), false),
    SUSPICIOUS_CAVEBLOOMER("suspicious_cavebloomer", "angry_cavebloomer", "textures/block/angry_cavebloomer.png", "angry_cavebloomer", Block.box(0.1, 0, 0.1, 15.9, 7, 15.9), false),
    CAVEBLOOMER_TROPHY("cavebloomer_trophy", "cavebloomer_relic", "textures/block/cavebloomer_relic.png", "cavebloomer_relic", Shapes.block(), false),
    BURNER_TROPHY("icidroburner_trophy", "lod_relic", "textures/block/lodpozar_relic.png", "lod_relic", Shapes.block(), false),
    THERMA_DEV_PLUSH("therma_dev_plush", "thermplush", "textures/block/therm2.png", "thermplush", Block.box(0.1, 0.1, 0.1, 15.9, 15.9, 15.9), false),
    FERRO_CAKE("ferro_cake", "yoylecake", "textures/block/yoylecake4.png", "yoylecake", Block.box(1, 0.1, 1, 15, 7, 15), true),
    RINTHIUM_BUTTON("rinthium_button", "rinthbutton", "textures/block/rubicon_button.png", "rinthbutton", Block.box(0.1, 0.1, 0.1, 15.9, 15.9, 15.9), false),
    RINTHIUM_LEVER("rinthium_lever", "rinthlever", "textures/block/rubicon_lever.png", "rinthlever", Shapes.block(), true),
    /**
     * A 2-pixel-tall full-footprint box stays in one cell, so the inactive pedestal has no parts,
     * unlike KEYSTONE_PEDESTAL with its 32-pixel height.
     */
    INACTIVE_KEYSTONE_PEDESTAL("inactive_keystone_pedestal", "pedestalhole", "textures/block/pedestal.png", "pedestalhole", Block.box(0, 0, 0, 16, 2, 16), true),
    /**
     * A height of 32 pixels gives the candidate (0,1,0), the same way as STATUE_OF_LITANY.
     */
    KEYSTONE_PEDESTAL("keystone_pedestal", "keystonepedestal", "textures/block/pedestal.png", "keystonepedestal", Block.box(2, 0, 2, 14, 32, 14), true),
    JELLERCEL("jellercel", "jellercell", "textures/block/jellercell.png", "jellercell", Block.box(0.1, 0.1, 0.1, 15.9, 15.9, 15.9), false),
    /**
     * A box of 31.9 on every axis would cover a 2 by 2 by 2 group of cells and give seven
     * candidates. partsOf returns an empty list for this id before reading the shape, so no parts
     * are made for it.
     */
    LARGE_JELLERCEL("large_jellercel", "largejellercell", "textures/block/largejellercel.png", "largejellercell", Block.box(0.1, 0.1, 0.1, 31.9, 31.9, 31.9), false),
    /**
     * Uses the same model, shape and comparator flag as CACHE_PAD, and properties() gives it the
     * same chain as CACHE_PAD.
     */
    TRAPPED_CACHE_PAD("trapped_cache_pad", "cachepad", "textures/block/trapped_cache_pad.png", "cachepad", Shapes.block(), false);

    /**
     * A lower-case name per kind; partsOf compares it literally with "large_jellercel", so the id
     * string, not the constant, decides that exclusion.
     */
    public final String id;
    /**
     * Model names are shared between kinds. For example, pillar_statue is used by ten kinds:
     * CAPSULE, the eight shale pillars and GOLDEN_PILLAR.
     */
    public final String model;
    /**
     * Every constant gives a path beginning textures/block/ and ending in .png. Two trophies point
     * at the same file.
     */
    public final String texture;
    /**
     * In every constant this equals the model name.
     */
    public final String animation;

    /**
     * The shape in block units, after Block.box has divided pixel values by 16. Its bounding box,
     * not its exact outline, is what partsOf uses.
     */
    public final VoxelShape shape;

    /**
     * Set true for eleven kinds: both cakes, EXTRACTOR, GRAND_BLASPHEMER, FABRICATOR, the three
     * bottles, RINTHIUM_LEVER and both keystone pedestals. It is stored as given.
     */
    public final boolean comparator;
    /**
     * The offsets other than the origin that the shape's bounds reach and DecorPartBlock.fits
     * accepts, in x-then-y-then-z loop order. The list cannot be modified.
     */
    public final List<BlockPos> parts;

    /**
     * parts is set last, from the id and shape just passed in. Because partsOf runs while the enum
     * constants are still being built, it must not read static fields or values() of this enum,
     * which are not yet initialized at that point.
     */
    GeoDecorKind(String id, String model, String texture, String animation, VoxelShape shape, boolean comparator) {
        this.id = id;
        this.model = model;
        this.texture = texture;
        this.animation = animation;
        this.shape = shape;
        this.comparator = comparator;
        this.parts = partsOf(id, shape);
    }

    /**
     * Cells are found by flooring each minimum and ceiling each maximum, with the maximum
     * exclusive. A box 0..1 covers only cell 0, while 0..1.00625 would also cover cell 1, and a
     * minimum of -0.5 floors to -1, so any partial reach into a neighbour counts as a whole cell.
     */
    private static List<BlockPos> partsOf(String id, VoxelShape shape) {
        // The isEmpty test comes before bounds() because an empty shape has no bounding box to
        // read. The large_jellercel id takes the empty branch whatever its shape.
        if (!id.equals("large_jellercel") && !shape.isEmpty()) {
            var box = shape.bounds();
            var out = new ArrayList<BlockPos>();
            // The casts to int follow Math.floor and Math.ceil, so they only drop the fractional
            // .0 and do not round toward zero. This matters for negative minimums such as
            // DESK_DIRECTOR's -1.0.
            for (var x = (int) Math.floor(box.minX); x < (int) Math.ceil(box.maxX); x++) {
                for (var y = (int) Math.floor(box.minY); y < (int) Math.ceil(box.maxY); y++) {
                    for (var z = (int) Math.floor(box.minZ); z < (int) Math.ceil(box.maxZ); z++) {
                        var offset = new BlockPos(x, y, z);

                        // The origin is left out because it is the kind's own cell. Every other
                        // offset in the range must also pass DecorPartBlock.fits, so a shape's
                        // reach alone does not guarantee a part.
                        if (!offset.equals(BlockPos.ZERO) && DecorPartBlock.fits(offset)) {
                            out.add(offset);
                        }
                    }
                }
            }
            // List.copyOf gives an unmodifiable list, so the public parts field cannot be changed
            // through the list it holds.
            return List.copyOf(out);
        } else {
            return List.of();
        }
    }

    /**
     * Because of the default branch, any kind other than the three orbs, including one added
     * later, gets "0".
     */
    public String idleAnimation() {
        return switch (this) {
            case GREEN_ORB, BLUE_ORB, YELLOW_ORB -> "none";
            default -> "0";
        };
    }

    /**
     * The switch has no default, so Java requires a case for every constant; adding a constant
     * without a branch here fails to compile. Most branches start from ModRegistration.block() and
     * chain settings; SURGE_PYLON is the one branch that calls something else.
     */
    public BlockBehaviour.Properties properties() {
        return switch (this) {
            // Hardness 1 with zero blast resistance. PushReaction.DESTROY makes a piston break it
            // instead of moving it, and noLootTable means breaking it drops nothing. FERRO_CAKE
            // repeats this chain with a grey map colour.
            case BRIMSTONE_CAKE -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_RED)
                    .sound(SoundType.WOOL)
                    .strength(1.0f, 0.0f)
                    .noOcclusion()
                    .pushReaction(PushReaction.DESTROY)
                    .isRedstoneConductor((state, level, pos) -> false)
                    .noLootTable();
            // Hardness 3 and blast resistance 999. No noOcclusion call is made, so it occludes
            // neighbours like a normal full cube, matching its Shapes.block() shape.
            case LUNAR_PANEL -> ModRegistration.block()
                    .mapColor(MapColor.METAL)
                    .sound(SoundType.METAL)
                    .strength(3.0f, 999.0f);
            // The light level lambda ignores the state, so the monitor emits 15 in every state. It
            // is the only kind here with randomTicks, so the world delivers random ticks to it.
            // PushReaction.BLOCK stops pistons from moving it.
            case HOLOGRAM_MONITOR -> ModRegistration.block()
                    .mapColor(MapColor.METAL)
                    .instrument(NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.LODESTONE)
                    .strength(1.0f, 999.0f)
                    .lightLevel(state -> 15)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .randomTicks()
                    .pushReaction(PushReaction.BLOCK)
                    .isRedstoneConductor((state, level, pos) -> false);
            // The one-argument strength sets hardness and blast resistance both to 999.
            case ICEBREAKER -> ModRegistration.block()
                    .mapColor(MapColor.ICE)
                    .sound(SoundType.NETHERITE_BLOCK)
                    .strength(999)
                    .lightLevel(state -> 10)
                    .noOcclusion()
                    .isRedstoneConductor((state, level, pos) -> false);
            // requiresCorrectToolForDrops means the block drops its loot only when mined with a
            // suitable tool. CRYSTAL_SOPEL_TROPHY repeats this chain with a light-blue map colour.
            case AMALGEL_TROPHY -> ModRegistration.block()
                    .mapColor(MapColor.GOLD)
                    .sound(SoundType.COPPER)
                    .strength(1.0f, 10.0f)
                    .lightLevel(state -> 7)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .isRedstoneConductor((state, level, pos) -> false);
            case WORLD_TOUR_TROPHY -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_BLUE)
                    .sound(SoundType.METAL)
                    .strength(1.0f, 999.0f)
                    .lightLevel(state -> 15)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .isRedstoneConductor((state, level, pos) -> false);
            // For example, PYLON_CORE gets a light-blue map colour and PYROGENIC_PYLON_CORE
            // orange; all other settings are shared. The emissiveRendering lambda returning true
            // asks for full-bright rendering in every state.
            case PYROGENIC_PYLON_CORE, PYLON_CORE -> ModRegistration.block()
                    .mapColor(this == PYLON_CORE ? MapColor.COLOR_LIGHT_BLUE : MapColor.COLOR_ORANGE)
                    .instrument(NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.GLASS)
                    .strength(10f, 999f)
                    .lightLevel(state -> 15)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .pushReaction(PushReaction.BLOCK)
                    .emissiveRendering((state, level, pos) -> true)
                    .isRedstoneConductor((state, level, pos) -> false);
            // instabreak sets hardness and resistance to zero, so it breaks in one hit.
            // noCollision lets entities pass through it.
            case SPIRE_BLOOM -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_PURPLE)
                    .sound(SoundType.SLIME_BLOCK)
                    .instabreak()
                    .lightLevel(state -> 7)
                    .noCollision()
                    .noOcclusion()
                    .isRedstoneConductor((state, level, pos) -> false);
            // Matches SPIDER_LILIES except that SPIDER_LILIES also gets PushReaction.DESTROY.
            case LARGE_SPIDER_LILY -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_RED)
                    .sound(SoundType.GRASS)
                    .instabreak()
                    .noCollision()
                    .noOcclusion()
                    .isRedstoneConductor((state, level, pos) -> false);
            case SPIDER_LILIES -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_RED)
                    .sound(SoundType.GRASS)
                    .instabreak()
                    .noCollision()
                    .noOcclusion()
                    .pushReaction(PushReaction.DESTROY)
                    .isRedstoneConductor((state, level, pos) -> false);
            // Identical to FABRICATOR's chain except for the sound: SHROOMLIGHT here, LODESTONE
            // there.
            case EXTRACTOR -> ModRegistration.block()
                    .mapColor(MapColor.METAL)
                    .instrument(NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.SHROOMLIGHT)
                    .strength(10f, 999f)
                    .lightLevel(state -> 13)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .isRedstoneConductor((state, level, pos) -> false);
            // A hardness of -1 makes the block unbreakable by mining, and 3.6e6 gives
            // bedrock-level blast resistance. Many branches below reuse this same pair.
            case GRAND_BLASPHEMER -> ModRegistration.block()
                    .mapColor(MapColor.STONE)
                    .sound(SoundType.STONE)
                    .strength(-1f, 3.6e6f)
                    .pushReaction(PushReaction.BLOCK);
            case FABRICATOR -> ModRegistration.block()
                    .mapColor(MapColor.METAL)
                    .instrument(NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.LODESTONE)
                    .strength(10f, 999f)
                    .lightLevel(state -> 13)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .isRedstoneConductor((state, level, pos) -> false);
            // The same chain as AMALGEL_TROPHY except for the light-blue map colour.
            case CRYSTAL_SOPEL_TROPHY -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_LIGHT_BLUE)
                    .sound(SoundType.COPPER)
                    .strength(1.0f, 10.0f)
                    .lightLevel(state -> 7)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .isRedstoneConductor((state, level, pos) -> false);
            // Unbreakable and blast-proof, with no light and no push-reaction override.
            case DESK_DIRECTOR -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_BROWN)
                    .sound(SoundType.STONE)
                    .strength(-1f, 3.6e6f)
                    .noOcclusion()
                    .isRedstoneConductor((state, level, pos) -> false);
            // The same as the CRYONIC_CACHE and ENCHANTED_CACHE branch apart from its own
            // light-blue map colour. It is unbreakable, piston-immovable and drops nothing.
            case SUPER_CRYONIC_CACHE -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_LIGHT_BLUE)
                    .instrument(NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.AMETHYST_CLUSTER)
                    .strength(-1f, 3.6e6f)
                    .lightLevel(state -> 12)
                    .noOcclusion()
                    .pushReaction(PushReaction.BLOCK)
                    .isRedstoneConductor((state, level, pos) -> false)
                    .noLootTable();
            // The ternary gives PHOBOTITE_OUTCROP hardness 6 and PHOBOTITE_MANTLE_OUTCROP 6.75;
            // both keep blast resistance 5. PATHIOLITE_OUTCROP uses the same values as the first
            // with a grey map colour.
            case PHOBOTITE_OUTCROP, PHOBOTITE_MANTLE_OUTCROP -> ModRegistration.block()
                    .mapColor(MapColor.STONE)
                    .instrument(NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.NETHERRACK)
                    .strength(this == PHOBOTITE_OUTCROP ? 6f : 6.75f, 5f)
                    .lightLevel(state -> 6)
                    .requiresCorrectToolForDrops();
            // A block body is used because one kind needs an extra step after the chain.
            // FRIGID_ALTAR gets an ice map colour, hardness -1 and resistance 3.6e6, then
            // noLootTable. FERROUS_ALTAR gets a metal map colour and 10 and 999, and keeps its
            // loot table.
            case FRIGID_ALTAR, FERROUS_ALTAR -> {
                var props = ModRegistration.block()
                        .mapColor(this == FRIGID_ALTAR ? MapColor.ICE : MapColor.METAL)
                        .instrument(NoteBlockInstrument.BASEDRUM)
                        .sound(SoundType.METAL)
                        .strength(this == FRIGID_ALTAR ? -1f : 10f, this == FRIGID_ALTAR ? 3.6e6f : 999f)
                        .lightLevel(state -> 5)
                        .requiresCorrectToolForDrops()
                        .noOcclusion()
                        .isRedstoneConductor((state, level, pos) -> false);

                // Only FRIGID_ALTAR loses its drops; the reassignment keeps whatever builder
                // noLootTable returns.
                if (this == FRIGID_ALTAR) {
                    props = props.noLootTable();
                }

                yield props;
            }
            // SURGE_PYLON's properties come from SurgePylonBlock instead of a chain in this
            // switch.
            case SURGE_PYLON -> SurgePylonBlock.createPylonProperties();
            // SoundType.EMPTY plays no block sounds. The civilian is unbreakable, has no collision
            // and cannot be moved by pistons.
            case CIVILIAN -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_LIGHT_GRAY)
                    .sound(SoundType.EMPTY)
                    .strength(-1f, 3.6e6f)
                    .noCollision()
                    .noOcclusion()
                    .pushReaction(PushReaction.BLOCK)
                    .isRedstoneConductor((state, level, pos) -> false);
            // Identical to CIVILIAN apart from a brown map colour and metal sound.
            case RUSTY_RADIO -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_BROWN)
                    .sound(SoundType.METAL)
                    .strength(-1f, 3.6e6f)
                    .noCollision()
                    .noOcclusion()
                    .pushReaction(PushReaction.BLOCK)
                    .isRedstoneConductor((state, level, pos) -> false);
            // The capsule is unbreakable, yet it also sets requiresCorrectToolForDrops; the
            // three-block pillar shape it shares with the shale pillars gets the same basalt
            // sound.
            case CAPSULE -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_GRAY)
                    .sound(SoundType.BASALT)
                    .strength(-1f, 3.6e6f)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .pushReaction(PushReaction.BLOCK)
                    .isRedstoneConductor((state, level, pos) -> false);
            // Hardness 3 and resistance 100 with full light. noCollision lets entities pass
            // through, and no noOcclusion call is made.
            case ATLAS -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_BLUE)
                    .sound(SoundType.STONE)
                    .strength(3f, 100f)
                    .lightLevel(state -> 15)
                    .requiresCorrectToolForDrops()
                    .noCollision()
                    .pushReaction(PushReaction.BLOCK);
            // All eight shale pillar kinds get hardness 2 and resistance 10 and need the correct
            // tool to drop. GOLDEN_PILLAR repeats these settings with a gold map colour.
            case SHALE_PILLAR,
                    SHALE_PILLAR_VAR_2,
                    SHALE_PILLAR_VAR_3,
                    SHALE_PILLAR_VAR_4,
                    SHALE_PILLAR_VAR_5,
                    SHALE_PILLAR_VAR_6,
                    SHALE_PILLAR_VAR_7,
                    SHALE_PILLAR_VAR_8 -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_GRAY)
                    .sound(SoundType.BASALT)
                    .strength(2f, 10f)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .isRedstoneConductor((state, level, pos) -> false);
            // The ternary gives CRYONIC_CACHE an ice map colour and ENCHANTED_CACHE light green;
            // all other settings match SUPER_CRYONIC_CACHE.
            case CRYONIC_CACHE, ENCHANTED_CACHE -> ModRegistration.block()
                    .mapColor(this == CRYONIC_CACHE ? MapColor.ICE : MapColor.COLOR_LIGHT_GREEN)
                    .instrument(NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.AMETHYST_CLUSTER)
                    .strength(-1f, 3.6e6f)
                    .lightLevel(state -> 12)
                    .noOcclusion()
                    .pushReaction(PushReaction.BLOCK)
                    .isRedstoneConductor((state, level, pos) -> false)
                    .noLootTable();
            // Hardness 0.5 with zero blast resistance, and pistons destroy it rather than move it.
            case SHALE_POT -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_GRAY)
                    .sound(SoundType.DECORATED_POT)
                    .strength(0.5f, 0.0f)
                    .noOcclusion()
                    .pushReaction(PushReaction.DESTROY)
                    .isRedstoneConductor((state, level, pos) -> false);
            case PATHIOLITE_OUTCROP -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_GRAY)
                    .instrument(NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.NETHERRACK)
                    .strength(6f, 5f)
                    .lightLevel(state -> 6)
                    .requiresCorrectToolForDrops();
            // The lambda parameter names bs, br and bp stand for the same state, level and
            // position arguments as elsewhere. IMPERVIUM_PYLON_RING repeats this chain with a
            // black map colour.
            case PYLON_RING -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_BLUE)
                    .instrument(NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.LODESTONE)
                    .strength(-1f, 3.6e6f)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .pushReaction(PushReaction.BLOCK)
                    .isRedstoneConductor((bs, br, bp) -> false);
            // Unbreakable and piston-immovable, with a red map colour and metal sound.
            case GIANT_GEAR -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_RED)
                    .instrument(NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.METAL)
                    .strength(-1f, 3.6e6f)
                    .noOcclusion()
                    .pushReaction(PushReaction.BLOCK)
                    .isRedstoneConductor((bs, br, bp) -> false);
            // Hardness 0.6 and zero resistance, with full light and full-bright rendering.
            case VOLTFLOWER_BULB -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_LIGHT_BLUE)
                    .sound(SoundType.SLIME_BLOCK)
                    .strength(0.6f, 0)
                    .lightLevel(s -> 15)
                    .noOcclusion()
                    .emissiveRendering((bs, br, bp) -> true)
                    .isRedstoneConductor((bs, br, bp) -> false);
            // The one-argument strength sets hardness and resistance both to 2.
            case CRYONIC_LAMP -> ModRegistration.block()
                    .mapColor(MapColor.ICE)
                    .instrument(NoteBlockInstrument.HAT)
                    .sound(SoundType.GLASS)
                    .strength(2f)
                    .lightLevel(s -> 15)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .emissiveRendering((bs, br, bp) -> true)
                    .isRedstoneConductor((bs, br, bp) -> false);
            // CACHE_PAD, FERROUS_CACHE_PAD and SHALE_CACHE_PAD differ only in map colour (blue,
            // grey and stone). Each is unbreakable and drops nothing.
            case CACHE_PAD -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_BLUE)
                    .instrument(NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.METAL)
                    .strength(-1f, 3.6e6f)
                    .requiresCorrectToolForDrops()
                    .noLootTable();
            case FERROUS_CACHE_PAD -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_GRAY)
                    .instrument(NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.METAL)
                    .strength(-1f, 3.6e6f)
                    .requiresCorrectToolForDrops()
                    .noLootTable();
            case SHALE_CACHE_PAD -> ModRegistration.block()
                    .mapColor(MapColor.STONE)
                    .instrument(NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.METAL)
                    .strength(-1f, 3.6e6f)
                    .requiresCorrectToolForDrops()
                    .noLootTable();
            // GREEN_ORB, BLUE_ORB, YELLOW_ORB and HAIL share one chain apart from map colour:
            // hardness 1, resistance 10, full light and full-bright rendering.
            case GREEN_ORB -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_LIGHT_GREEN)
                    .sound(SoundType.GLASS)
                    .strength(1.0f, 10.0f)
                    .lightLevel(s -> 15)
                    .emissiveRendering((bs, br, bp) -> true);
            case BLUE_ORB -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_CYAN)
                    .sound(SoundType.GLASS)
                    .strength(1.0f, 10.0f)
                    .lightLevel(s -> 15)
                    .emissiveRendering((bs, br, bp) -> true);
            case YELLOW_ORB -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_YELLOW)
                    .sound(SoundType.GLASS)
                    .strength(1.0f, 10.0f)
                    .lightLevel(s -> 15)
                    .emissiveRendering((bs, br, bp) -> true);
            case HAIL -> ModRegistration.block()
                    .mapColor(MapColor.ICE)
                    .sound(SoundType.GLASS)
                    .strength(1.0f, 10.0f)
                    .lightLevel(s -> 15)
                    .emissiveRendering((bs, br, bp) -> true);
            case GOLDEN_PILLAR -> ModRegistration.block()
                    .mapColor(MapColor.GOLD)
                    .sound(SoundType.BASALT)
                    .strength(2.0f, 10.0f)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .isRedstoneConductor((bs, br, bp) -> false);
            // Hardness 3 and resistance 2 with full light and full-bright rendering.
            case GLAUKO_BLOOM -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_LIGHT_BLUE)
                    .sound(SoundType.SHROOMLIGHT)
                    .strength(3f, 2f)
                    .lightLevel(s -> 15)
                    .noOcclusion()
                    .emissiveRendering((bs, br, bp) -> true)
                    .isRedstoneConductor((bs, br, bp) -> false);
            // The ternary gives BOTTLE_OF_STARLIGHT a yellow map colour and BOTTLE_OF_LUNARLIGHT
            // purple; both emit light level 10.
            case BOTTLE_OF_STARLIGHT, BOTTLE_OF_LUNARLIGHT -> ModRegistration.block()
                    .mapColor(this == BOTTLE_OF_STARLIGHT ? MapColor.COLOR_YELLOW : MapColor.COLOR_PURPLE)
                    .instrument(NoteBlockInstrument.HAT)
                    .sound(SoundType.GLASS)
                    .strength(0.5f, 0.0f)
                    .lightLevel(state -> 10)
                    .noOcclusion()
                    .emissiveRendering((state, level, pos) -> true)
                    .isRedstoneConductor((state, level, pos) -> false);
            // Unlike the other two bottles it sets no light level, though it still requests
            // full-bright rendering.
            case BIG_GLASS_BOTTLE -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_LIGHT_GRAY)
                    .instrument(NoteBlockInstrument.HAT)
                    .sound(SoundType.GLASS)
                    .strength(0.5f, 0.0f)
                    .noOcclusion()
                    .emissiveRendering((bs, br, bp) -> true)
                    .isRedstoneConductor((bs, br, bp) -> false);
            // Hardness 2.35 and resistance 30, with drops only when mined with the correct tool.
            case SPIRE_BLOSSOM -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_BROWN)
                    .sound(SoundType.STEM)
                    .strength(2.35f, 30.0f)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .isRedstoneConductor((bs, br, bp) -> false);
            case IMPERVIUM_PYLON_RING -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_BLACK)
                    .instrument(NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.LODESTONE)
                    .strength(-1f, 3.6e6f)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .pushReaction(PushReaction.BLOCK)
                    .isRedstoneConductor((bs, br, bp) -> false);
            // Hardness 10 and resistance 999, with drops only when mined with the correct tool.
            case STATUE_OF_LITANY -> ModRegistration.block()
                    .mapColor(MapColor.STONE)
                    .sound(SoundType.STONE)
                    .strength(10f, 999f)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .isRedstoneConductor((bs, br, bp) -> false);
            // Breaks in one hit, plays no sounds and has no collision.
            case PLENKY -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_PINK)
                    .sound(SoundType.EMPTY)
                    .instabreak()
                    .noCollision()
                    .noOcclusion()
                    .isRedstoneConductor((bs, br, bp) -> false);
            // Hardness 0.8 and resistance 1, with drops only when mined with the correct tool.
            case ITTY_BITTY -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_LIGHT_BLUE)
                    .sound(SoundType.METAL)
                    .strength(0.8f, 1.0f)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .isRedstoneConductor((bs, br, bp) -> false);
            // All three trophy kinds get identical settings: hardness 1, resistance 10 and light
            // level 7.
            case GUNNER_TROPHY, CAVEBLOOMER_TROPHY, BURNER_TROPHY -> ModRegistration.block()
                    .mapColor(MapColor.METAL)
                    .sound(SoundType.COPPER)
                    .strength(1.0f, 10.0f)
                    .lightLevel(state -> 7)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .isRedstoneConductor((bs, br, bp) -> false);
            // Unbreakable with a stone sound and no light.
            case SUSPICIOUS_CAVEBLOOMER -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_GRAY)
                    .sound(SoundType.STONE)
                    .strength(-1f, 3.6e6f)
                    .noOcclusion()
                    .isRedstoneConductor((bs, br, bp) -> false);
            // A wool sound with hardness 1 but resistance 999.
            case THERMA_DEV_PLUSH -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_LIGHT_BLUE)
                    .sound(SoundType.WOOL)
                    .strength(1.0f, 999.0f)
                    .noOcclusion()
                    .isRedstoneConductor((state, level, pos) -> false);
            case FERRO_CAKE -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_GRAY)
                    .sound(SoundType.WOOL)
                    .strength(1.0f, 0.0f)
                    .noOcclusion()
                    .pushReaction(PushReaction.DESTROY)
                    .isRedstoneConductor((state, level, pos) -> false)
                    .noLootTable();
            // Unbreakable and piston-immovable, emitting light level 5.
            case RINTHIUM_BUTTON -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_GRAY)
                    .instrument(NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.METAL)
                    .strength(-1f, 3.6e6f)
                    .lightLevel(state -> 5)
                    .noOcclusion()
                    .pushReaction(PushReaction.BLOCK)
                    .isRedstoneConductor((state, level, pos) -> false);
            // Matches RINTHIUM_BUTTON except that no noOcclusion or redstone-conductor override is
            // set.
            case RINTHIUM_LEVER -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_GRAY)
                    .instrument(NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.METAL)
                    .strength(-1f, 3.6e6f)
                    .lightLevel(state -> 5)
                    .pushReaction(PushReaction.BLOCK);
            // This chain and KEYSTONE_PEDESTAL's differ only in noCollision, which only the
            // inactive pedestal has.
            case INACTIVE_KEYSTONE_PEDESTAL -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_GRAY)
                    .instrument(NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.METAL)
                    .strength(-1f, 3.6e6f)
                    .lightLevel(state -> 15)
                    .noCollision()
                    .noOcclusion()
                    .pushReaction(PushReaction.BLOCK)
                    .isRedstoneConductor((state, level, pos) -> false)
                    .noLootTable();
            case KEYSTONE_PEDESTAL -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_GRAY)
                    .instrument(NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.METAL)
                    .strength(-1f, 3.6e6f)
                    .lightLevel(state -> 15)
                    .noOcclusion()
                    .pushReaction(PushReaction.BLOCK)
                    .isRedstoneConductor((state, level, pos) -> false)
                    .noLootTable();
            // For example, JELLERCEL gets hardness 0.5 and LARGE_JELLERCEL 2.0; both keep
            // resistance 1, light 10 and full-bright rendering before the per-kind step below.
            case JELLERCEL, LARGE_JELLERCEL -> {
                var props = ModRegistration.block()
                        .mapColor(MapColor.COLOR_PINK)
                        .sound(SoundType.SLIME_BLOCK)
                        .strength(this == JELLERCEL ? 0.5f : 2.0f, 1.0f)
                        .lightLevel(state -> 10)
                        .noOcclusion()
                        .emissiveRendering((state, level, pos) -> true)
                        .isRedstoneConductor((state, level, pos) -> false);

                // The small jellercel gains a note block instrument, while the large one instead
                // becomes immovable by pistons; neither gets both.
                if (this == JELLERCEL) {
                    props = props.instrument(NoteBlockInstrument.BASEDRUM);
                } else {
                    props = props.pushReaction(PushReaction.BLOCK);
                }

                yield props;
            }
            // This chain repeats CACHE_PAD's setting for setting, so the two kinds behave the same
            // as far as these properties go.
            case TRAPPED_CACHE_PAD -> ModRegistration.block()
                    .mapColor(MapColor.COLOR_BLUE)
                    .instrument(NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.METAL)
                    .strength(-1f, 3.6e6f)
                    .requiresCorrectToolForDrops()
                    .noLootTable();
        };
    }
}
