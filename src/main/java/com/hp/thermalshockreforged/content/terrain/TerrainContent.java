/*
 * Registers the mod's terrain blocks and their block items through two deferred registers, and
 * holds the small block classes used only here. Each field is a DeferredBlock whose supplier
 * builds the block when the block registry event fires. The static block queues a plain item for
 * every one of them, and register must hand both registers to the mod event bus. Grassy shale
 * grows a plant from bone meal, chosen by which shale it is. Cobalt sets its glow from the height
 * it is placed at, and the flower, soil and falling spice classes adjust fire, plant support and
 * light.
 */
package com.hp.thermalshockreforged.content.terrain;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.content.plants.PlantContent;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.TriState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.SuspiciousStewEffects;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.FlowerBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TerrainContent {
    /**
     * Both registers are filled during class initialisation and only take effect once register
     * attaches them to an event bus.
     */
    private static final DeferredRegister.Blocks BLOCKS = ModRegistration.blocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");

    /**
     * Suppliers are lambdas or constructor references, so no block object is created until the
     * registry asks for it.
     */
    public static final DeferredBlock<Block> GRASSY_SHALE = BLOCKS.register(
            "grassy_shale",
            () -> new GrassyShaleBlock(false)
    );
    /**
     * Passes the non-snowy flag but custom purple, netherrack-sounding properties. useItemOn
     * recognises this block by comparing against this holder and grows a twilit shrub instead of
     * loque grass.
     */
    public static final DeferredBlock<Block> TWILIT_GRASSY_SHALE = BLOCKS.register(
            "twilit_grassy_shale",
            () -> new GrassyShaleBlock(
                    false,
                    ModRegistration.block()
                            .mapColor(MapColor.COLOR_PURPLE)
                            .instrument(NoteBlockInstrument.BASEDRUM)
                            .sound(SoundType.NETHERRACK)
                            .strength(1.0f, 5.0f)
                            .requiresCorrectToolForDrops()
            )
    );
    /**
     * The snowy flag is true, so bone meal on slush grows frosted or short grass. Friction 0.7,
     * against the usual 0.6, makes it slightly slippery.
     */
    public static final DeferredBlock<Block> SLUSH = BLOCKS.register(
            "slush",
            () -> new GrassyShaleBlock(
                    true,
                    ModRegistration.block()
                            .mapColor(MapColor.CLAY)
                            .sound(SoundType.GRAVEL)
                            .strength(0.8f, 4.0f)
                            .friction(0.7f)
            )
    );
    /**
     * The single-argument constructor with true also picks the snow map colour.
     */
    public static final DeferredBlock<Block> SNOWY_SHALE = BLOCKS.register(
            "snowy_shale",
            () -> new GrassyShaleBlock(true)
    );
    /**
     * Shares cobalt's properties with a snow colour but has no glow property. As a PlantSoilBlock
     * it accepts any plant.
     */
    public static final DeferredBlock<Block> SNOWY_COBALT = BLOCKS.register(
            "snowy_cobalt",
            () -> new PlantSoilBlock(cobaltProperties(MapColor.SNOW))
    );
    public static final DeferredBlock<Block> COBALT = BLOCKS.register(
            "cobalt",
            CobaltBlock::new
    );

    /**
     * Two separate registry entries built from the same constructor, each a distinct block
     * instance.
     */
    public static final DeferredBlock<Block> VEINROOT = BLOCKS.register(
            "veinroot",
            VeinrootBlock::new
    );
    public static final DeferredBlock<Block> VEINROOT_ENDS = BLOCKS.register(
            "veinroot_ends",
            VeinrootBlock::new
    );
    public static final DeferredBlock<Block> INFESTED_LOG = BLOCKS.register(
            "infested_log",
            InfestedLogBlock::new
    );

    /**
     * The three grass entries all use TerrainFlowerBlock and are the plants that bone meal places
     * on grassy shale.
     */
    public static final DeferredBlock<Block> LOQUE_GRASS = BLOCKS.register(
            "loque_grass",
            TerrainFlowerBlock::new
    );
    public static final DeferredBlock<Block> TALL_FROSTED_GRASS = BLOCKS.register(
            "tall_frosted_grass",
            TerrainFlowerBlock::new
    );
    public static final DeferredBlock<Block> SHORT_LOQUE_GRASS = BLOCKS.register(
            "short_loque_grass",
            TerrainFlowerBlock::new
    );

    /**
     * Speed and jump factors of 0.9 cut walking speed and jump height by a tenth for entities on
     * it.
     */
    public static final DeferredBlock<Block> VERMILLION_MOSS = BLOCKS.register(
            "vermillion_moss",
            () -> new PlantSoilBlock(
                    ModRegistration.block()
                            .mapColor(MapColor.COLOR_RED)
                            .instrument(NoteBlockInstrument.BASEDRUM)
                            .sound(SoundType.NYLIUM)
                            .strength(1.6f, 10.0f)
                            .requiresCorrectToolForDrops()
                            .speedFactor(0.9f)
                            .jumpFactor(0.9f)
            )
    );
    /**
     * Falls under gravity through SpiceFallingBlock, which also fixes its light dampening at 15.
     */
    public static final DeferredBlock<Block> ADAMANTINE_SPICE_BLOCK = BLOCKS.register(
            "adamantine_spice_block",
            () -> new SpiceFallingBlock(
                    ModRegistration.block()
                            .mapColor(MapColor.COLOR_LIGHT_GRAY)
                            .instrument(NoteBlockInstrument.SNARE)
                            .sound(SoundType.GRAVEL)
                            .strength(0.7f, 12.0f)
            )
    );

    /**
     * Arguments are map colour, light dampening and the dull flag. False gives the weaker strength
     * pair. Loque and purified loque leaves use identical values and differ only by registry name.
     */
    public static final DeferredBlock<Block> LOQUE_LEAVES = BLOCKS.register(
            "loque_leaves",
            () -> new UnderbrushLeaves(
                    MapColor.COLOR_LIGHT_BLUE,
                    8,
                    false
            )
    );
    /**
     * The dark variant dampens 12 light levels instead of 8.
     */
    public static final DeferredBlock<Block> DARK_LOQUE_LEAVES = BLOCKS.register(
            "dark_loque_leaves",
            () -> new UnderbrushLeaves(
                    MapColor.COLOR_BLUE,
                    12,
                    false
            )
    );
    public static final DeferredBlock<Block> PURIFIED_LOQUE_LEAVES = BLOCKS.register(
            "purified_loque_leaves",
            () -> new UnderbrushLeaves(
                    MapColor.COLOR_LIGHT_BLUE,
                    8,
                    false
            )
    );
    public static final DeferredBlock<Block> DULL_LEAVES = BLOCKS.register(
            "dull_leaves",
            UnderbrushLeaves.Dull::new
    );
    /**
     * Snow-aware leaves. The flag here only picks yellow for bright or orange.
     */
    public static final DeferredBlock<Block> OCHRE_LEAVES = BLOCKS.register(
            "ochre_leaves",
            () -> new SnowCoveredLeaves(false)
    );
    public static final DeferredBlock<Block> BRIGHT_OCHRE_LEAVES = BLOCKS.register(
            "bright_ochre_leaves",
            () -> new SnowCoveredLeaves(true)
    );
    /**
     * The first string becomes the tree grower name under the mod namespace. The second names the
     * configured feature the sapling grows into.
     */
    public static final DeferredBlock<Block> OCHRE_SAPLING = BLOCKS.register(
            "ochre_sapling",
            () -> new ThermalSaplingBlock(
                    "ochre",
                    "loque_birch_tree"
            )
    );
    public static final DeferredBlock<Block> BREATHER_SPONGE = BLOCKS.register(
            "breather_sponge",
            BreatherSpongeBlock::new
    );
    /**
     * Both shiver entries use the three-argument SnowCoveredLeaves constructor with identical
     * values and the non-dull strength.
     */
    public static final DeferredBlock<Block> SHIVER_LEAVES = BLOCKS.register(
            "shiver_leaves",
            () -> new SnowCoveredLeaves(
                    MapColor.COLOR_PURPLE,
                    12,
                    false
            )
    );
    public static final DeferredBlock<Block> DARK_SHIVER_LEAVES = BLOCKS.register(
            "dark_shiver_leaves",
            () -> new SnowCoveredLeaves(
                    MapColor.COLOR_PURPLE,
                    12,
                    false
            )
    );
    public static final DeferredBlock<Block> SHIVERGLITTER_SAPLING = BLOCKS.register(
            "shiverglitter_sapling",
            () -> new ThermalSaplingBlock(
                    "shiverglitter",
                    "shiverglitter_tree"
            )
    );

    static {
        // Runs once when the class loads, which happens before the body of the first register
        // call. That way every item is queued before ITEMS is attached to the bus. Each of the 25
        // blocks above gets a plain block item under its own registry name.
        ITEMS.registerSimpleBlockItem(GRASSY_SHALE);
        ITEMS.registerSimpleBlockItem(TWILIT_GRASSY_SHALE);
        ITEMS.registerSimpleBlockItem(SNOWY_SHALE);
        ITEMS.registerSimpleBlockItem(SNOWY_COBALT);
        ITEMS.registerSimpleBlockItem(COBALT);
        ITEMS.registerSimpleBlockItem(SLUSH);
        ITEMS.registerSimpleBlockItem(SHIVER_LEAVES);
        ITEMS.registerSimpleBlockItem(DARK_SHIVER_LEAVES);
        ITEMS.registerSimpleBlockItem(SHIVERGLITTER_SAPLING);
        ITEMS.registerSimpleBlockItem(OCHRE_LEAVES);
        ITEMS.registerSimpleBlockItem(BRIGHT_OCHRE_LEAVES);
        ITEMS.registerSimpleBlockItem(OCHRE_SAPLING);
        ITEMS.registerSimpleBlockItem(BREATHER_SPONGE);
        ITEMS.registerSimpleBlockItem(LOQUE_LEAVES);
        ITEMS.registerSimpleBlockItem(DARK_LOQUE_LEAVES);
        ITEMS.registerSimpleBlockItem(PURIFIED_LOQUE_LEAVES);
        ITEMS.registerSimpleBlockItem(DULL_LEAVES);
        ITEMS.registerSimpleBlockItem(VEINROOT);
        ITEMS.registerSimpleBlockItem(VEINROOT_ENDS);
        ITEMS.registerSimpleBlockItem(INFESTED_LOG);
        ITEMS.registerSimpleBlockItem(LOQUE_GRASS);
        ITEMS.registerSimpleBlockItem(TALL_FROSTED_GRASS);
        ITEMS.registerSimpleBlockItem(SHORT_LOQUE_GRASS);
        ITEMS.registerSimpleBlockItem(VERMILLION_MOSS);
        ITEMS.registerSimpleBlockItem(ADAMANTINE_SPICE_BLOCK);
    }

    /**
     * Attaches both registers to the mod event bus so their entries are created when the block and
     * item registry events fire.
     */
    public static void register(final IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
    }

    /**
     * Shared base for cobalt and snowy cobalt. Only the map colour differs, and cobalt adds its
     * light function on top.
     */
    private static BlockBehaviour.Properties cobaltProperties(final MapColor color) {
        return ModRegistration.block()
                .mapColor(color)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.ANCIENT_DEBRIS)
                .strength(
                        1.0f,
                        8.001806f
                )
                .requiresCorrectToolForDrops();
    }

    /**
     * Soil that reports every plant as sustainable on every face. TRUE allows placement without
     * falling back to the plant's own soil checks.
     */
    private static class PlantSoilBlock extends Block {
        private PlantSoilBlock(final Properties properties) {
            super(properties);
        }

        @Override
        public TriState canSustainPlant(
                final BlockState state,
                final BlockGetter level,
                final BlockPos pos,
                final Direction facing,
                final BlockState plant
        ) {
            return TriState.TRUE;
        }
    }

    /**
     * Shale soil that grows a plant on top when its upper face is clicked with bone meal in the
     * main hand.
     */
    private static final class GrassyShaleBlock extends PlantSoilBlock {
        /**
         * For non-twilit shale, chooses between the two snowy plants and loque grass.
         */
        private final boolean snowy;

        /**
         * Default properties for grassy and snowy shale. The flag sets both the map colour (snow
         * or grass) and the later plant choice.
         */
        private GrassyShaleBlock(final boolean snowy) {
            this(
                    snowy,
                    ModRegistration.block()
                            .mapColor(snowy ? MapColor.SNOW : MapColor.GRASS)
                            .instrument(NoteBlockInstrument.BASEDRUM)
                            .sound(SoundType.NETHERRACK)
                            .strength(1.0f, 5.0f)
                            .requiresCorrectToolForDrops()
            );
        }

        /**
         * Used directly by twilit shale and slush, whose properties differ from the default.
         */
        private GrassyShaleBlock(final boolean snowy, final Properties properties) {
            super(properties);

            this.snowy = snowy;
        }

        @Override
        protected InteractionResult useItemOn(
                final ItemStack stack,
                final BlockState state,
                final Level level,
                final BlockPos pos,
                final Player player,
                final InteractionHand hand,
                final BlockHitResult hit
        ) {
            // All four conditions must hold: not sneaking, bone meal in the main hand, the top
            // face was hit, and the block above is replaceable. Because the grasses are themselves
            // replaceable, bone meal on a shale that already has grass swaps it for a new plant.
            if (
                    !player.isShiftKeyDown()
                            && player.getMainHandItem().is(Items.BONE_MEAL)
                            && hit.getDirection() == Direction.UP
                            && level.getBlockState(pos.above()).canBeReplaced()
            ) {
                // The plant is placed only on the server. The client still returns SUCCESS below
                // so the use counts as handled.
                if (!level.isClientSide()) {
                    // Twilit shale always gives a twilit shrub. Snowy shale and slush pick tall
                    // frosted or short loque grass with even odds, and grassy shale gives loque
                    // grass.
                    final Block plant = state.is(TWILIT_GRASSY_SHALE.get())
                            ? PlantContent.TWILIT_SHRUB.get()
                            : snowy
                            ? level.getRandom().nextBoolean()
                            ? TALL_FROSTED_GRASS.get()
                            : SHORT_LOQUE_GRASS.get()
                            : LOQUE_GRASS.get();
                    // Bone meal is consumed only if setBlock reports that the block was placed.
                    if (level.setBlock(
                            pos.above(),
                            plant.defaultBlockState(),
                            Block.UPDATE_ALL
                    )) player.getMainHandItem().shrink(1);
                }

                // Returned on both sides once the conditions match, even if placement then fails
                // on the server.
                return InteractionResult.SUCCESS;
            }

            // When any condition fails, the interaction falls through to the block's empty-hand
            // handling.
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
    }

    /**
     * Ore-like block whose light level depends on the height at which it was placed.
     */
    private static final class CobaltBlock extends Block {
        /**
         * Values 0, 1 and 2 map to light 0, 5 and 15 through the constructor's lightLevel
         * function.
         */
        public static final IntegerProperty BLOCKSTATE = IntegerProperty.create("blockstate", 0, 2);

        private CobaltBlock() {
            // Light is read from the state, so changing BLOCKSTATE is enough to change the glow.
            super(cobaltProperties(MapColor.COLOR_BLUE).lightLevel(state -> switch (state.getValue(BLOCKSTATE)) {
                case 1 -> 5;
                case 2 -> 15;
                default -> 0;
            }));

            // New cobalt starts dark until onPlace picks the value for its height.
            registerDefaultState(stateDefinition.any().setValue(
                    BLOCKSTATE,
                    0
            ));
        }

        @Override
        protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) {
            // The parent adds no properties, so the builder holds only BLOCKSTATE.
            builder.add(BLOCKSTATE);
        }

        @Override
        protected void onPlace(
                final BlockState state,
                final Level level,
                final BlockPos pos,
                final BlockState previous,
                final boolean moving
        ) {
            super.onPlace(
                    state,
                    level,
                    pos,
                    previous,
                    moving
            );

            // Y at or below -32 gives 2, Y from -31 to 16 gives 1, and above 16 gives 0. For
            // example, y = 0 gives 1 (light 5), y = -40 gives 2 (light 15) and y = 17 gives 0. The
            // comparison that follows skips setBlock when the value already matches, so a second
            // pass with the updated state changes nothing.
            final var lightState = pos.getY() <= -32
                    ? 2
                    : pos.getY() <= 16
                    ? 1
                    : 0;

            // Cobalt placed deeper down glows brighter.
            if (state.getValue(BLOCKSTATE) != lightState) level.setBlock(
                    pos,
                    state.setValue(
                            BLOCKSTATE,
                            lightState
                    ),
                    Block.UPDATE_ALL
            );
        }
    }

    /**
     * Plant used for the three terrain grasses. It is replaceable, has no collision, breaks
     * instantly, is randomly offset in X and Z, and is destroyed when pushed by a piston.
     */
    private static final class TerrainFlowerBlock extends FlowerBlock {
        private TerrainFlowerBlock() {
            // Suspicious stew made from it grants fire resistance for 100 ticks, which is 5
            // seconds.
            super(
                    new SuspiciousStewEffects(List.of(new SuspiciousStewEffects.Entry(
                            MobEffects.FIRE_RESISTANCE,
                            100
                    ))),
                    ModRegistration.block()
                            .mapColor(MapColor.PLANT)
                            .sound(SoundType.GRASS)
                            .instabreak()
                            .noCollision()
                            .replaceable()
                            .offsetType(BlockBehaviour.OffsetType.XZ)
                            .pushReaction(PushReaction.DESTROY)
            );
        }

        @Override
        public int getFlammability(
                final BlockState state,
                final BlockGetter level,
                final BlockPos pos,
                final Direction face
        ) {
            // Flammability 100 with spread speed 60 below is the same pair vanilla fire gives
            // short grass.
            return 100;
        }

        @Override
        public int getFireSpreadSpeed(
                final BlockState state,
                final BlockGetter level,
                final BlockPos pos,
                final Direction face
        ) {
            return 60;
        }
    }

    /**
     * Gravity block that fully blocks light and uses a fixed dust particle colour.
     */
    private static final class SpiceFallingBlock extends FallingBlock {
        /**
         * simpleCodec rebuilds the block from its properties alone, which matches the
         * single-argument constructor.
         */
        private static final MapCodec<SpiceFallingBlock> CODEC = simpleCodec(SpiceFallingBlock::new);

        private SpiceFallingBlock(final Properties properties) {
            super(properties);
        }

        @Override
        protected MapCodec<? extends FallingBlock> codec() {
            return CODEC;
        }

        @Override
        protected int getLightDampening(final BlockState state) {
            // Blocks all 15 light levels.
            return 15;
        }

        @Override
        public int getDustColor(
                final BlockState state,
                final BlockGetter level,
                final BlockPos pos
        ) {
            // Colour of the dust particles FallingBlock shows under it when the space below is
            // free. The value is full alpha with zero red, green and blue.
            return 0xFF000000;
        }
    }
}
