/*
 * Declares the registry entries for a set of decorative blocks, a plain block item for each of
 * them, three spice items and two menu types, all under the thermal_shock_reforged namespace. Each
 * public field is a deferred holder created while the class initializes. The static initializer
 * runs after every field initializer above it, so all block holders already exist when it adds
 * their items. Nothing reaches the game registries until register is called with the mod event
 * bus, and the holders resolve only after that registration has run. The same call subscribes the
 * bounce-block fall handler on the game event bus.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.content.decor.geo.FabricatorMenu;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Only a holder of static registry fields. All work happens during class initialization and in
 * register.
 */
public final class NativeDecorContent {
    /**
     * The block and item registers come from ModRegistration helpers for this namespace. The menu
     * register is built directly with DeferredRegister.create. All three must be attached to the
     * same mod bus in register, or the entries they hold are never added.
     */
    private static final DeferredRegister.Blocks BLOCKS = ModRegistration.blocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "thermal_shock_reforged");

    /**
     * Uses the vanilla MenuType constructor, so the menu factory receives only the container id
     * and player inventory. The default feature flags keep it always enabled.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<DeskPhotoMenu>> DESK_PHOTO_SCREEN = MENUS.register(
        "desk_photo_screen", () -> new MenuType<>(DeskPhotoMenu::new, FeatureFlags.DEFAULT_FLAGS)
    );

    /**
     * IMenuTypeExtension.create wraps a NeoForge factory that also receives the extra buffer sent
     * when the server opens the menu. FabricatorMenu's constructor therefore has to accept that
     * buffer. The registry path is fabricator_guide, not the field name.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<FabricatorMenu>> FABRICATOR_MENU = MENUS.register(
        "fabricator_guide", () -> IMenuTypeExtension.create(FabricatorMenu::new)
    );

    /**
     * Blocks with their own classes are registered through constructor references. Their
     * properties and behaviour live in those classes, not here.
     */
    public static final DeferredBlock<Block> SPICE_GEYSER = BLOCKS.register("spice_geyser", SpiceGeyserBlock::new);

    /**
     * The no-argument constructor and the MapColor overload give two entries from one class. The
     * brick variant passes MapColor.STONE explicitly.
     */
    public static final DeferredBlock<Block> ROCK_CLIMBING_WALL = BLOCKS.register("rock_climbing_wall", () -> new RockClimbingWallBlock());
    public static final DeferredBlock<Block> BRICK_CLIMBING_WALL = BLOCKS.register(
        "brick_climbing_wall", () -> new RockClimbingWallBlock(MapColor.STONE)
    );

    public static final DeferredBlock<Block> MANTLESLAG = BLOCKS.register("mantleslag", MantleslagBlock::new);
    public static final DeferredBlock<Block> PHASER = BLOCKS.register("phaser", PhaserBlock::new);
    public static final DeferredBlock<Block> LAPIDARIAN_WORKBENCH = BLOCKS.register(
        "lapidarian_workbench", LapidarianWorkbenchBlock::new
    );

    /**
     * One bounce class provides a full block and a slab form. The two slab entries differ only in
     * the boolean passed to Slab: false for little_spring, true for superbouncer.
     */
    public static final DeferredBlock<Block> BOUNCER = BLOCKS.register("bouncer", BounceBlocks.Full::new);
    public static final DeferredBlock<Block> LITTLE_SPRING = BLOCKS.register("little_spring", () -> new BounceBlocks.Slab(false));
    public static final DeferredBlock<Block> SUPERBOUNCER = BLOCKS.register("superbouncer", () -> new BounceBlocks.Slab(true));
    public static final DeferredBlock<Block> TRAIN_TERMINAL = BLOCKS.register("train_terminal", TrainTerminalBlock::new);

    /**
     * The same CrystalleyeBlock class backs three entries. They are told apart only by the integer
     * passed in: 0 here, 1 for the red lamp and 2 for the blue lamp.
     */
    public static final DeferredBlock<Block> CHISELED_MANTLESTONE = BLOCKS.register(
        "chiseled_mantlestone", () -> new CrystalleyeBlock(0)
    );
    public static final DeferredBlock<Block> GLITTERY_SHALE = BLOCKS.register("glittery_shale", GlitteryShaleBlock::new);
    public static final DeferredBlock<Block> CONSTELLATION_BLOCK = BLOCKS.register(
        "constellation_block", ConstellationBlock::new
    );
    public static final DeferredBlock<Block> RED_CRYSTALLEYE_LAMP = BLOCKS.register(
        "red_crystalleye_lamp", () -> new CrystalleyeBlock(1)
    );
    public static final DeferredBlock<Block> BLUE_CRYSTALLEYE_LAMP = BLOCKS.register(
        "blue_crystalleye_lamp", () -> new CrystalleyeBlock(2)
    );

    public static final DeferredBlock<Block> THERMITE = BLOCKS.register("thermite", ThermiteBlock::new);
    public static final DeferredBlock<Block> SHALE_LAMP = BLOCKS.register("shale_lamp", ShaleLampBlock::new);
    public static final DeferredBlock<Block> CHROMATIC_SHALE_LAMP = BLOCKS.register(
        "chromatic_shale_lamp", ShaleLampBlock.Chromatic::new
    );
    public static final DeferredBlock<Block> DESK_PHOTO = BLOCKS.register("desk_photo", DeskPhotoBlock::new);

    /**
     * Icicles uses the Plain nested type, while the glitterdrop entry builds the outer class
     * directly with true.
     */
    public static final DeferredBlock<Block> ICICLES = BLOCKS.register("icicles", IcicleDecorBlock.Plain::new);
    public static final DeferredBlock<Block> GLITTERDROP_ICICLE = BLOCKS.register(
        "glitterdrop_icicle", () -> new IcicleDecorBlock(true)
    );

    public static final DeferredBlock<Block> GLITTER_LOTUS = BLOCKS.register("glitter_lotus", GlitterLotusBlock::new);

    /**
     * Hardness 0.2 and blast resistance 0 make the block break almost instantly and give it no
     * explosion protection. It has a constant light level of 7 in every state, and with no
     * collision entities walk through it. The last argument is a 6×16×6-pixel column: 5 to 11 on
     * both horizontal axes, which centres it, and 0 to 16 vertically, the full height.
     */
    public static final DeferredBlock<Block> GLOWCAP = BLOCKS.register(
        "glowcap",
        () -> new NativeDecorBlock(
            ModRegistration.block()
                .mapColor(MapColor.METAL)
                .sound(SoundType.FUNGUS)
                .strength(0.2f, 0)
                .lightLevel($ -> 7)
                .noCollision()
                .noOcclusion()
                .emissiveRendering(($, $$, $$$) -> true)
                .isRedstoneConductor(($, $$, $$$) -> false),
            new NativeDecorBlock.Traits(0, true, true, false, 0, 0, false, false),
            Block.box(5, 0, 5, 11, 16, 11)
        )
    );
    /**
     * The plank entries share hardness 2.4, wood sound, bass note and lava ignition, but vary in
     * blast resistance: 3.471093 here, 10 for the bordered variants. Passing null as the third
     * argument separates these entries from the ones that supply a Block.box shape.
     */
    public static final DeferredBlock<Block> VERMILLI_PLANKS = BLOCKS.register(
        "vermilli_planks",
        () -> new NativeDecorBlock(
            ModRegistration.block()
                .mapColor(MapColor.COLOR_RED)
                .ignitedByLava()
                .instrument(NoteBlockInstrument.BASS)
                .sound(SoundType.WOOD)
                .strength(2.4f, 3.471093f),
            new NativeDecorBlock.Traits(15, false, false, false, 0, 6, false, false),
            null
        )
    );
    /**
     * requiresCorrectToolForDrops means breaking it with the wrong tool yields no drops. The same
     * Traits pattern, with a true seventh flag, is used by the other stone-like entries such as
     * spire_base, mossy_cobbled_shale and purified_grassy_shale.
     */
    public static final DeferredBlock<Block> SNOWY_PERMAFROST = BLOCKS.register(
        "snowy_permafrost",
        () -> new NativeDecorBlock(
            ModRegistration.block()
                .mapColor(MapColor.SNOW)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.COPPER)
                .strength(0.8f, 2)
                .requiresCorrectToolForDrops(),
            new NativeDecorBlock.Traits(15, false, false, false, 0, 0, true, false),
            null
        )
    );
    /**
     * speedFactor 0.6 scales the speed of entities walking on it to 60 percent, and jumpFactor 0.7
     * scales jump power to 70 percent. The two trailing strings are translation keys handed to the
     * constructor after the shape argument.
     */
    public static final DeferredBlock<Block> MUCK = BLOCKS.register(
        "muck",
        () -> new NativeDecorBlock(
            ModRegistration.block().mapColor(MapColor.COLOR_GRAY).sound(SoundType.MUD).strength(0.8f, 4).speedFactor(0.6f).jumpFactor(0.7f),
            new NativeDecorBlock.Traits(15, false, false, false, 0, 0, false, false),
            null,
            "block.thermal_shock_reforged.muck.description_0",
            "block.thermal_shock_reforged.muck.description_1"
        )
    );
    /**
     * Blast resistance 30 is much higher than the other stone-like entries in this group, while
     * hardness 2.35 keeps mining time close to the planks.
     */
    public static final DeferredBlock<Block> SPIRE_BASE = BLOCKS.register(
        "spire_base",
        () -> new NativeDecorBlock(
            ModRegistration.block()
                .mapColor(MapColor.COLOR_GRAY)
                .sound(SoundType.STEM)
                .strength(2.35f, 30)
                .requiresCorrectToolForDrops(),
            new NativeDecorBlock.Traits(15, false, false, false, 0, 0, true, false),
            null
        )
    );
    public static final DeferredBlock<Block> OCHRE_PLANKS = BLOCKS.register(
        "ochre_planks",
        () -> new NativeDecorBlock(
            ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_RED)
                .ignitedByLava()
                .instrument(NoteBlockInstrument.BASS)
                .sound(SoundType.WOOD)
                .strength(2.4f, 3.471093f),
            new NativeDecorBlock.Traits(15, false, false, false, 0, 6, false, false),
            null
        )
    );
    public static final DeferredBlock<Block> MOSSY_COBBLED_SHALE = BLOCKS.register(
        "mossy_cobbled_shale",
        () -> new NativeDecorBlock(
            ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_CYAN)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.NETHERRACK)
                .strength(1, 5)
                .requiresCorrectToolForDrops(),
            new NativeDecorBlock.Traits(15, false, false, false, 0, 0, true, false),
            null
        )
    );
    /**
     * This bordered variant uses the warped hyphae map colour, unlike the red of the plain
     * vermilli planks, and raises blast resistance from 3.471093 to 10.
     */
    public static final DeferredBlock<Block> BORDERED_VERMILLION_PLANKS = BLOCKS.register(
        "bordered_vermillion_planks",
        () -> new NativeDecorBlock(
            ModRegistration.block()
                .mapColor(MapColor.WARPED_HYPHAE)
                .ignitedByLava()
                .instrument(NoteBlockInstrument.BASS)
                .sound(SoundType.WOOD)
                .strength(2.4f, 10f),
            new NativeDecorBlock.Traits(15, false, false, false, 0, 6, false, false),
            null
        )
    );
    public static final DeferredBlock<Block> BORDERED_OCHRE_PLANKS = BLOCKS.register(
        "bordered_ochre_planks",
        () -> new NativeDecorBlock(
            ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_RED)
                .ignitedByLava()
                .instrument(NoteBlockInstrument.BASS)
                .sound(SoundType.WOOD)
                .strength(2.4f, 10f),
            new NativeDecorBlock.Traits(15, false, false, false, 0, 6, false, false),
            null
        )
    );
    /**
     * Uses the stem sound instead of wood. Its bordered twin below keeps the same look but raises
     * blast resistance from 2.314062 to 10.
     */
    public static final DeferredBlock<Block> SHIVERGLITTER_PLANKS = BLOCKS.register(
        "shiverglitter_planks",
        () -> new NativeDecorBlock(
            ModRegistration.block()
                .mapColor(MapColor.COLOR_PURPLE)
                .ignitedByLava()
                .instrument(NoteBlockInstrument.BASS)
                .sound(SoundType.STEM)
                .strength(2.4f, 2.314062f),
            new NativeDecorBlock.Traits(15, false, false, false, 0, 6, false, false),
            null
        )
    );
    public static final DeferredBlock<Block> BORDERED_SHIVERGLITTER_PLANKS = BLOCKS.register(
        "bordered_shiverglitter_planks",
        () -> new NativeDecorBlock(
            ModRegistration.block()
                .mapColor(MapColor.COLOR_PURPLE)
                .ignitedByLava()
                .instrument(NoteBlockInstrument.BASS)
                .sound(SoundType.STEM)
                .strength(2.4f, 10f),
            new NativeDecorBlock.Traits(15, false, false, false, 0, 6, false, false),
            null
        )
    );
    /**
     * Identical to muck apart from the map colour and its own two description keys, so movement
     * slows the same way: 60 percent speed and 70 percent jump power.
     */
    public static final DeferredBlock<Block> SPARKLY_MUCK = BLOCKS.register(
        "sparkly_muck",
        () -> new NativeDecorBlock(
            ModRegistration.block().mapColor(MapColor.TERRACOTTA_BLUE).sound(SoundType.MUD).strength(0.8f, 4).speedFactor(0.6f).jumpFactor(0.7f),
            new NativeDecorBlock.Traits(15, false, false, false, 0, 0, false, false),
            null,
            "block.thermal_shock_reforged.sparkly_muck.description_0",
            "block.thermal_shock_reforged.sparkly_muck.description_1"
        )
    );

    /**
     * Emits light level 10 and renders fully lit through emissiveRendering. friction 1.1 replaces
     * the vanilla default of 0.6. Its Traits start with 0 and true, like other see-through or
     * shaped entries such as glowcap and the wrought bars, rather than 15 and false.
     */
    public static final DeferredBlock<Block> JELLERCEL_CELL_BLOCK = BLOCKS.register(
        "jellercel_cell_block",
        () -> new NativeDecorBlock(
            ModRegistration.block()
                .mapColor(MapColor.COLOR_MAGENTA)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.SLIME_BLOCK)
                .strength(1.7f, 1)
                .lightLevel($ -> 10)
                .friction(1.1f)
                .emissiveRendering(($, $$, $$$) -> true),
            new NativeDecorBlock.Traits(0, true, false, false, 0, 0, false, false),
            null
        )
    );

    /**
     * The three spice blocks share one property set (gravel sound, snare note, hardness 0.7,
     * resistance 12) and differ only in map colour. SpiceFallingBlock takes just the properties,
     * with no Traits or shape.
     */
    public static final DeferredBlock<Block> MITHRAL_SPICE_BLOCK = BLOCKS.register(
        "mithral_spice_block",
        () -> new SpiceFallingBlock(
            ModRegistration.block()
                .mapColor(MapColor.WARPED_NYLIUM)
                .instrument(NoteBlockInstrument.SNARE)
                .sound(SoundType.GRAVEL)
                .strength(0.7f, 12)
        )
    );
    public static final DeferredBlock<Block> TOURMALINE_SPICE_BLOCK = BLOCKS.register(
        "tourmaline_spice_block",
        () -> new SpiceFallingBlock(
            ModRegistration.block()
                .mapColor(MapColor.WARPED_HYPHAE)
                .instrument(NoteBlockInstrument.SNARE)
                .sound(SoundType.GRAVEL)
                .strength(0.7f, 12)
        )
    );

    /**
     * Kyaneos and mavros planks use a sixth Traits value of 5 instead of the 6 used by the other
     * planks. Their plain hardness is 2 and resistance 3.
     */
    public static final DeferredBlock<Block> KYANEOS_PLANKS = BLOCKS.register(
        "kyaneos_planks",
        () -> new NativeDecorBlock(
            ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_CYAN)
                .ignitedByLava()
                .instrument(NoteBlockInstrument.BASS)
                .sound(SoundType.WOOD)
                .strength(2, 3),
            new NativeDecorBlock.Traits(15, false, false, false, 0, 5, false, false),
            null
        )
    );
    public static final DeferredBlock<Block> BORDERED_KYANEOS_PLANKS = BLOCKS.register(
        "bordered_kyaneos_planks",
        () -> new NativeDecorBlock(
            ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_CYAN)
                .ignitedByLava()
                .instrument(NoteBlockInstrument.BASS)
                .sound(SoundType.WOOD)
                .strength(2.25f, 12),
            new NativeDecorBlock.Traits(15, false, false, false, 0, 5, false, false),
            null
        )
    );

    /**
     * FacingDecorBlock takes an Outline constant instead of a box. PushReaction.BLOCK stops
     * pistons from moving it, and hardness 3 with resistance 100 makes it sturdy against
     * explosions.
     */
    public static final DeferredBlock<Block> ATLAS_BASE_EDGE = BLOCKS.register(
        "atlas_base_edge",
        () -> new FacingDecorBlock(
            ModRegistration.block()
                .mapColor(MapColor.COLOR_BLACK)
                .sound(SoundType.STONE)
                .strength(3, 100)
                .requiresCorrectToolForDrops()
                .pushReaction(PushReaction.BLOCK),
            new NativeDecorBlock.Traits(15, false, false, false, 0, 0, false, false),
            FacingDecorBlock.Outline.FULL
        )
    );

    /**
     * noOcclusion lets neighbouring faces render through it. Disabling redstone conduction keeps
     * this non-occluding block from passing power. The black and red variants differ only in map
     * colour.
     */
    public static final DeferredBlock<Block> BLACK_GRID_CORRUPTION = BLOCKS.register(
        "black_grid_corruption",
        () -> new NativeDecorBlock(
            ModRegistration.block()
                .mapColor(MapColor.COLOR_BLACK)
                .sound(SoundType.METAL)
                .strength(5, 90)
                .requiresCorrectToolForDrops()
                .noOcclusion()
                .isRedstoneConductor(($, $$, $$$) -> false),
            new NativeDecorBlock.Traits(15, false, true, false, 0, 0, false, false),
            null
        )
    );
    public static final DeferredBlock<Block> RED_GRID_CORRUPTION = BLOCKS.register(
        "red_grid_corruption",
        () -> new NativeDecorBlock(
            ModRegistration.block()
                .mapColor(MapColor.CRIMSON_NYLIUM)
                .sound(SoundType.METAL)
                .strength(5, 90)
                .requiresCorrectToolForDrops()
                .noOcclusion()
                .isRedstoneConductor(($, $$, $$$) -> false),
            new NativeDecorBlock.Traits(15, false, true, false, 0, 0, false, false),
            null
        )
    );
    public static final DeferredBlock<Block> PURIFIED_GRASSY_SHALE = BLOCKS.register(
        "purified_grassy_shale",
        () -> new NativeDecorBlock(
            ModRegistration.block()
                .instrument(NoteBlockInstrument.BASEDRUM)
                .mapColor(MapColor.GRASS)
                .sound(SoundType.NETHERRACK)
                .strength(1, 5)
                .requiresCorrectToolForDrops(),
            new NativeDecorBlock.Traits(15, false, false, false, 0, 0, true, false),
            null
        )
    );
    public static final DeferredBlock<Block> BLACKPOWDER_SPICE_BLOCK = BLOCKS.register(
        "blackpowder_spice_block",
        () -> new SpiceFallingBlock(
            ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_BLACK)
                .instrument(NoteBlockInstrument.SNARE)
                .sound(SoundType.GRAVEL)
                .strength(0.7f, 12)
        )
    );

    /**
     * The bars and the corner share every property and differ only in the Outline constant, BARS
     * or CORNER, that FacingDecorBlock receives.
     */
    public static final DeferredBlock<Block> WROUGHT_BARS = BLOCKS.register(
        "wrought_bars",
        () -> new FacingDecorBlock(
            ModRegistration.block()
                .mapColor(MapColor.COLOR_GRAY)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.ANCIENT_DEBRIS)
                .strength(1, 5)
                .requiresCorrectToolForDrops()
                .noOcclusion()
                .isRedstoneConductor(($, $$, $$$) -> false),
            new NativeDecorBlock.Traits(0, true, true, false, 0, 0, false, false),
            FacingDecorBlock.Outline.BARS
        )
    );
    public static final DeferredBlock<Block> WROUGHT_BAR_CORNER = BLOCKS.register(
        "wrought_bar_corner",
        () -> new FacingDecorBlock(
            ModRegistration.block()
                .mapColor(MapColor.COLOR_GRAY)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.ANCIENT_DEBRIS)
                .strength(1, 5)
                .requiresCorrectToolForDrops()
                .noOcclusion()
                .isRedstoneConductor(($, $$, $$$) -> false),
            new NativeDecorBlock.Traits(0, true, true, false, 0, 0, false, false),
            FacingDecorBlock.Outline.CORNER
        )
    );
    /**
     * Hardness 0.2 makes it quick to break, but requiresCorrectToolForDrops still withholds the
     * drop without the right tool. The trailing string is its description translation key.
     */
    public static final DeferredBlock<Block> RUSTY_MACHINE = BLOCKS.register(
        "rusty_machine",
        () -> new FacingDecorBlock(
            ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_GRAY)
                .sound(SoundType.ANVIL)
                .strength(0.2f, 10)
                .requiresCorrectToolForDrops()
                .noOcclusion()
                .isRedstoneConductor(($, $$, $$$) -> false),
            new NativeDecorBlock.Traits(0, true, true, false, 0, 0, false, false),
            FacingDecorBlock.Outline.FULL,
            "block.thermal_shock_reforged.rusty_machine.description_0"
        )
    );

    /**
     * jumpFactor 1.5 raises jump power to 150 percent for entities standing on it. This is the
     * only entry here with a jump boost rather than a penalty.
     */
    public static final DeferredBlock<Block> CHERRY_MESH_BLOCK = BLOCKS.register(
        "cherry_mesh_block",
        () -> new NativeDecorBlock(
            ModRegistration.block()
                .mapColor(MapColor.COLOR_PINK)
                .ignitedByLava()
                .instrument(NoteBlockInstrument.BASS)
                .sound(SoundType.WOOL)
                .strength(2, 1.7f)
                .jumpFactor(1.5f),
            new NativeDecorBlock.Traits(15, false, false, false, 0, 6, false, false),
            null
        )
    );

    public static final DeferredBlock<Block> GLOWCAP_BLOCK = BLOCKS.register(
        "glowcap_block",
        () -> new NativeDecorBlock(
            ModRegistration.block()
                .mapColor(MapColor.QUARTZ)
                .ignitedByLava()
                .instrument(NoteBlockInstrument.BASS)
                .sound(SoundType.WOOD)
                .strength(0.5f, 3.471093f)
                .lightLevel($ -> 15)
                .emissiveRendering(($, $$, $$$) -> true),
            new NativeDecorBlock.Traits(15, false, false, false, 0, 6, false, false),
            null
        )
    );
    /**
     * The fourth Traits flag is true only here and on sea_carcass_membrane. Light level 15 and
     * emissive rendering make it glow at full brightness.
     */
    public static final DeferredBlock<Block> GLAUKO_FLOWER = BLOCKS.register(
        "glauko_flower",
        () -> new NativeDecorBlock(
            ModRegistration.block()
                .mapColor(MapColor.DIAMOND)
                .sound(SoundType.SHROOMLIGHT)
                .strength(3, 2)
                .lightLevel($ -> 15)
                .noOcclusion()
                .emissiveRendering(($, $$, $$$) -> true)
                .isRedstoneConductor(($, $$, $$$) -> false),
            new NativeDecorBlock.Traits(0, true, true, true, 0, 0, false, false),
            null
        )
    );
    /**
     * Hardness −1 makes the block unbreakable by players, and resistance 3600000 withstands any
     * explosion. The same pair appears on the barrier, kilolyte spawner, laptop and doormat.
     */
    public static final DeferredBlock<Block> SNOWY_SANCTUM_BRICKS = BLOCKS.register(
        "snowy_sanctum_bricks",
        () -> new NativeDecorBlock(
            ModRegistration.block()
                .mapColor(MapColor.SNOW)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.NETHER_BRICKS)
                .strength(-1, 3600000)
                .requiresCorrectToolForDrops()
                .pushReaction(PushReaction.BLOCK),
            new NativeDecorBlock.Traits(15, false, false, false, 0, 0, true, false),
            null
        )
    );
    /**
     * The only entry with no map colour, an EMPTY sound and a true last Traits flag. It is
     * unbreakable and immovable by pistons.
     */
    public static final DeferredBlock<Block> LIGHT_BLOCKING_BARRIER = BLOCKS.register(
        "light_blocking_barrier",
        () -> new NativeDecorBlock(
            ModRegistration.block()
                .sound(SoundType.EMPTY)
                .strength(-1, 3600000)
                .noOcclusion()
                .pushReaction(PushReaction.BLOCK)
                .isRedstoneConductor(($, $$, $$$) -> false),
            new NativeDecorBlock.Traits(15, false, true, false, 0, 0, false, true),
            null
        )
    );

    public static final DeferredBlock<Block> MAVROS_PLANKS = BLOCKS.register(
        "mavros_planks",
        () -> new NativeDecorBlock(
            ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_GRAY)
                .ignitedByLava()
                .instrument(NoteBlockInstrument.BASS)
                .sound(SoundType.STEM)
                .strength(2, 3),
            new NativeDecorBlock.Traits(15, false, false, false, 0, 5, false, false),
            null
        )
    );
    public static final DeferredBlock<Block> METALLIC_DEBRIS = BLOCKS.register(
        "metallic_debris",
        () -> new NativeDecorBlock(
            ModRegistration.block()
                .mapColor(MapColor.COLOR_GRAY)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.ANCIENT_DEBRIS)
                .strength(1.5f, 10)
                .requiresCorrectToolForDrops(),
            new NativeDecorBlock.Traits(15, false, false, false, 0, 0, false, false),
            null,
            "block.thermal_shock_reforged.metallic_debris.description_0"
        )
    );

    /**
     * The shape box runs from 1 to 15 horizontally and 0 to 14 vertically, a 14×14×14-pixel cube
     * resting on the floor. It leaves a 1-pixel gap on each side and 2 pixels above.
     */
    public static final DeferredBlock<Block> BOX_VOLTFLOWER = BLOCKS.register(
        "box_voltflower",
        () -> new NativeDecorBlock(
            ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_LIGHT_BLUE)
                .sound(SoundType.SLIME_BLOCK)
                .strength(0.6f, 0)
                .lightLevel($ -> 15)
                .noOcclusion()
                .emissiveRendering(($, $$, $$$) -> true)
                .isRedstoneConductor(($, $$, $$$) -> false),
            new NativeDecorBlock.Traits(0, true, true, false, 0, 0, false, false),
            Block.box(1, 0, 1, 15, 14, 15)
        )
    );

    /**
     * The two cabinets differ in light level (7 here, 15 for the crammed one) and in the fifth
     * Traits value (1 here, 2 there).
     */
    public static final DeferredBlock<Block> MODEST_ARCHIVE_CABINET = BLOCKS.register(
        "modest_archive_cabinet",
        () -> new NativeDecorBlock(
            ModRegistration.block()
                .mapColor(MapColor.WARPED_NYLIUM)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.ANCIENT_DEBRIS)
                .strength(1, 0)
                .lightLevel($ -> 7)
                .requiresCorrectToolForDrops(),
            new NativeDecorBlock.Traits(15, false, false, false, 1, 0, false, false),
            null,
            "block.thermal_shock_reforged.modest_archive_cabinet.description_0"
        )
    );
    public static final DeferredBlock<Block> CRAMMED_ARCHIVE_CABINET = BLOCKS.register(
        "crammed_archive_cabinet",
        () -> new NativeDecorBlock(
            ModRegistration.block()
                .mapColor(MapColor.WARPED_NYLIUM)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.ANCIENT_DEBRIS)
                .strength(1, 0)
                .lightLevel($ -> 15)
                .requiresCorrectToolForDrops(),
            new NativeDecorBlock.Traits(15, false, false, false, 2, 0, false, false),
            null,
            "block.thermal_shock_reforged.crammed_archive_cabinet.description_0"
        )
    );

    /**
     * Its fifth Traits value is 0.5f. That argument therefore takes a fractional number, and the
     * whole values 0, 1 and 2 used elsewhere are widened to it.
     */
    public static final DeferredBlock<Block> PROTOI_SERVER = BLOCKS.register(
        "protoi_server",
        () -> new NativeDecorBlock(
            ModRegistration.block()
                .mapColor(MapColor.COLOR_BLUE)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.ANCIENT_DEBRIS)
                .strength(1, 0)
                .lightLevel($ -> 6)
                .requiresCorrectToolForDrops(),
            new NativeDecorBlock.Traits(15, false, false, false, 0.5f, 0, false, false),
            null
        )
    );

    /**
     * Slows movement less than muck does: 0.8 speed and 0.8 jump factor. It is non-occluding and
     * does not conduct redstone.
     */
    public static final DeferredBlock<Block> SEA_CARCASS_MEMBRANE = BLOCKS.register(
        "sea_carcass_membrane",
        () -> new NativeDecorBlock(
            ModRegistration.block()
                .mapColor(MapColor.TERRACOTTA_CYAN)
                .sound(SoundType.WET_GRASS)
                .strength(0.8f, 4)
                .speedFactor(0.8f)
                .jumpFactor(0.8f)
                .noOcclusion()
                .isRedstoneConductor(($, $$, $$$) -> false),
            new NativeDecorBlock.Traits(15, false, true, true, 0, 0, false, false),
            null
        )
    );
    /**
     * Shares the membrane's movement factors but is a full, directional block. Hardness 2.2 is
     * higher than the membrane's 0.8.
     */
    public static final DeferredBlock<Block> SEA_CARCASS_HEAD = BLOCKS.register(
        "sea_carcass_head",
        () -> new FacingDecorBlock(
            ModRegistration.block()
                .mapColor(MapColor.COLOR_GRAY)
                .sound(SoundType.WET_GRASS)
                .strength(2.2f, 4)
                .speedFactor(0.8f)
                .jumpFactor(0.8f),
            new NativeDecorBlock.Traits(15, false, false, false, 0, 0, false, false),
            FacingDecorBlock.Outline.FULL
        )
    );

    /**
     * Unbreakable like the sanctum bricks. It matches archive_cube exactly except that
     * archive_cube uses strength 1 and 0, so that cube can be mined while this one cannot.
     */
    public static final DeferredBlock<Block> KILOLYTE_SPAWNER = BLOCKS.register(
        "kilolyte_spawner",
        () -> new NativeDecorBlock(
            ModRegistration.block()
                .mapColor(MapColor.WARPED_WART_BLOCK)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.ANCIENT_DEBRIS)
                .strength(-1, 3600000)
                .lightLevel($ -> 15)
                .requiresCorrectToolForDrops(),
            new NativeDecorBlock.Traits(15, false, false, false, 2, 0, false, false),
            null
        )
    );

    public static final DeferredBlock<Block> TRAPPED_ARCHIVE_CUBE = BLOCKS.register(
        "trapped_archive_cube",
        TrappedArchiveCubeBlock::new
    );
    public static final DeferredBlock<Block> ARCHIVE_CUBE = BLOCKS.register(
        "archive_cube",
        () -> new NativeDecorBlock(
            ModRegistration.block()
                .mapColor(MapColor.WARPED_WART_BLOCK)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.ANCIENT_DEBRIS)
                .strength(1, 0)
                .lightLevel($ -> 15)
                .requiresCorrectToolForDrops(),
            new NativeDecorBlock.Traits(15, false, false, false, 2, 0, false, false),
            null
        )
    );

    /**
     * randomTicks lets the world send this block random ticks. What the block does on those ticks
     * is decided by NativeDecorBlock, not here.
     */
    public static final DeferredBlock<Block> FLOWERING_SHALE = BLOCKS.register(
        "flowering_shale",
        () -> new NativeDecorBlock(
            ModRegistration.block()
                .instrument(NoteBlockInstrument.BASEDRUM)
                .mapColor(MapColor.STONE)
                .sound(SoundType.NYLIUM)
                .strength(1, 12)
                .requiresCorrectToolForDrops()
                .randomTicks(),
            new NativeDecorBlock.Traits(15, false, false, false, 0, 0, true, false),
            null
        )
    );

    /**
     * Unbreakable and immovable, with no collision, so entities pass through it although its
     * outline stays FULL.
     */
    public static final DeferredBlock<Block> LAPTOP = BLOCKS.register(
        "laptop",
        () -> new FacingDecorBlock(
            ModRegistration.block()
                .mapColor(MapColor.DEEPSLATE)
                .sound(SoundType.ANVIL)
                .strength(-1, 3600000)
                .requiresCorrectToolForDrops()
                .noCollision()
                .noOcclusion()
                .pushReaction(PushReaction.BLOCK)
                .isRedstoneConductor(($, $$, $$$) -> false),
            new NativeDecorBlock.Traits(0, true, true, false, 0, 0, false, false),
            FacingDecorBlock.Outline.FULL
        )
    );

    /**
     * SixWayDecorBlock takes only properties and Traits, with no shape or outline argument.
     */
    public static final DeferredBlock<Block> MANTLESTONE_DOORMAT = BLOCKS.register(
        "mantlestone_doormat",
        () -> new SixWayDecorBlock(
            ModRegistration.block()
                .mapColor(MapColor.WARPED_HYPHAE)
                .sound(SoundType.STONE)
                .strength(-1, 3600000),
            new NativeDecorBlock.Traits(15, false, false, false, 0, 0, false, false)
        )
    );

    /**
     * Each spice item stacks to 64, shows uncommon rarity and receives one description translation
     * key through SpiceItem.
     */
    public static final DeferredItem<Item> MITHRAL_SPICE = ITEMS.register("mithral_spice", () -> new SpiceItem(
        ModRegistration.item().stacksTo(64).rarity(Rarity.UNCOMMON),
        "item.thermal_shock_reforged.mithral_spice.description_0"
    ));
    public static final DeferredItem<Item> TOURMALINE_SPICE = ITEMS.register("tourmaline_spice", () -> new SpiceItem(
        ModRegistration.item().stacksTo(64).rarity(Rarity.UNCOMMON),
        "item.thermal_shock_reforged.tourmaline_spice.description_0"
    ));
    public static final DeferredItem<Item> BLACKPOWDER_SPICE = ITEMS.register("blackpowder_spice", () -> new SpiceItem(
        ModRegistration.item().stacksTo(64).rarity(Rarity.UNCOMMON),
        "item.thermal_shock_reforged.blackpowder_spice.description_0"
    ));

    static {
        // These three blocks get their items first, before the loop. This sets their place in the
        // item registration order.
        ITEMS.registerSimpleBlockItem(GLITTERY_SHALE);
        ITEMS.registerSimpleBlockItem(CONSTELLATION_BLOCK);
        ITEMS.registerSimpleBlockItem(LAPIDARIAN_WORKBENCH);
        // List.of rejects null elements. That is not a problem here, because every listed holder
        // has been assigned by the field initializers above. A new block needs an entry in this
        // list, or a separate call, to get an item.
        for (DeferredBlock<Block> block : List.of(
            SPICE_GEYSER,
            ROCK_CLIMBING_WALL,
            BRICK_CLIMBING_WALL,
            MANTLESLAG,
            PHASER,
            BOUNCER,
            LITTLE_SPRING,
            SUPERBOUNCER,
            TRAIN_TERMINAL,
            CHISELED_MANTLESTONE,
            RED_CRYSTALLEYE_LAMP,
            BLUE_CRYSTALLEYE_LAMP,
            THERMITE,
            SHALE_LAMP,
            CHROMATIC_SHALE_LAMP,
            DESK_PHOTO,
            ICICLES,
            GLITTERDROP_ICICLE,
            GLITTER_LOTUS,
            GLOWCAP,
            VERMILLI_PLANKS,
            SNOWY_PERMAFROST,
            MUCK,
            SPIRE_BASE,
            OCHRE_PLANKS,
            MOSSY_COBBLED_SHALE,
            BORDERED_VERMILLION_PLANKS,
            BORDERED_OCHRE_PLANKS,
            SHIVERGLITTER_PLANKS,
            BORDERED_SHIVERGLITTER_PLANKS,
            SPARKLY_MUCK,
            JELLERCEL_CELL_BLOCK,
            MITHRAL_SPICE_BLOCK,
            TOURMALINE_SPICE_BLOCK,
            KYANEOS_PLANKS,
            BORDERED_KYANEOS_PLANKS,
            ATLAS_BASE_EDGE,
            BLACK_GRID_CORRUPTION,
            RED_GRID_CORRUPTION,
            PURIFIED_GRASSY_SHALE,
            BLACKPOWDER_SPICE_BLOCK,
            WROUGHT_BARS,
            WROUGHT_BAR_CORNER,
            RUSTY_MACHINE,
            CHERRY_MESH_BLOCK,
            GLOWCAP_BLOCK,
            GLAUKO_FLOWER,
            SNOWY_SANCTUM_BRICKS,
            LIGHT_BLOCKING_BARRIER,
            MAVROS_PLANKS,
            METALLIC_DEBRIS,
            BOX_VOLTFLOWER,
            MODEST_ARCHIVE_CABINET,
            CRAMMED_ARCHIVE_CABINET,
            PROTOI_SERVER,
            SEA_CARCASS_MEMBRANE,
            SEA_CARCASS_HEAD,
            KILOLYTE_SPAWNER,
            TRAPPED_ARCHIVE_CUBE,
            ARCHIVE_CUBE,
            FLOWERING_SHALE,
            LAPTOP,
            MANTLESTONE_DOORMAT
        )) {
            // registerSimpleBlockItem creates a plain BlockItem with default properties,
            // registered under the same name as its block.
            ITEMS.registerSimpleBlockItem(block);
        }
    }

    /**
     * The private constructor keeps the class from being instantiated. All access goes through its
     * static members.
     */
    private NativeDecorContent() {}

    /**
     * Call this exactly once, with the mod event bus, during mod construction. A DeferredRegister
     * cannot be attached to a second bus, and repeating the call would also subscribe the fall
     * listener twice.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        MENUS.register(bus);
        // This handler goes on the game event bus, not the mod bus passed in. The event type it
        // receives is inferred from the parameter of BounceBlocks.fall.
        NeoForge.EVENT_BUS.addListener(BounceBlocks::fall);
    }
}
