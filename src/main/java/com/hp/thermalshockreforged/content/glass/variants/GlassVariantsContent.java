/*
 * Declares the decorative glass blocks as deferred registrations, building their properties from
 * two shared helpers. base sets colour, sound, strength and no occlusion, and stops redstone from
 * conducting through the block. faced adds a hat instrument, a required tool and always-on
 * emissive rendering for the ghostglass and liteprism families. A static block gives each listed
 * block a simple block item, and register(bus) attaches both registers to the event bus.
 */
package com.hp.thermalshockreforged.content.glass.variants;

import com.hp.thermalshockreforged.ModRegistration;

import java.util.List;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class GlassVariantsContent {
    private static final DeferredRegister.Blocks BLOCKS = ModRegistration.blocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");

    /**
     * The six ghostglass variants all use faced properties and differ only in map colour.
     */
    public static final DeferredBlock<Block> SHALE_GHOSTGLASS = BLOCKS.register("shale_ghostglass",
            () -> new FacedGlassBlock(faced(MapColor.STONE)));
    public static final DeferredBlock<Block> MANTLE_GHOSTGLASS = BLOCKS.register("mantle_ghostglass",
            () -> new FacedGlassBlock(faced(MapColor.TERRACOTTA_GRAY)));
    public static final DeferredBlock<Block> COBALT_GHOSTGLASS = BLOCKS.register("cobalt_ghostglass",
            () -> new FacedGlassBlock(faced(MapColor.COLOR_BLUE)));
    public static final DeferredBlock<Block> SHALE_BRICK_GHOSTGLASS = BLOCKS.register("shale_brick_ghostglass",
            () -> new FacedGlassBlock(faced(MapColor.COLOR_GRAY)));
    public static final DeferredBlock<Block> MANTLE_BRICK_GHOSTGLASS = BLOCKS.register("mantle_brick_ghostglass",
            () -> new FacedGlassBlock(faced(MapColor.TERRACOTTA_GRAY)));
    public static final DeferredBlock<Block> COBALT_BLOCK_GHOSTGLASS = BLOCKS.register("cobalt_block_ghostglass",
            () -> new FacedGlassBlock(faced(MapColor.COLOR_BLUE)));
    /**
     * Friction 0.9 makes it more slippery than the default block value of 0.6. The 5 passed to
     * VariantGlassBlock is how much light it dampens.
     */
    public static final DeferredBlock<Block> SEAGLASS = BLOCKS.register("seaglass",
            () -> new VariantGlassBlock(base(MapColor.COLOR_LIGHT_BLUE, SoundType.SUSPICIOUS_GRAVEL, 0.6F, 0.0F)
                    .friction(0.9F), 5));
    /**
     * Both seaglass windows share hardness 0.5, zero resistance and a required tool, differing
     * only in colour.
     */
    public static final DeferredBlock<Block> MARINE_SEAGLASS_WINDOW = BLOCKS.register("marine_seaglass_window",
            () -> new SeaWindowBlock(base(MapColor.COLOR_CYAN, SoundType.SUSPICIOUS_GRAVEL, 0.5F, 0.0F)
                    .requiresCorrectToolForDrops()));
    public static final DeferredBlock<Block> VIOLET_SEAGLASS_WINDOW = BLOCKS.register("violet_seaglass_window",
            () -> new SeaWindowBlock(base(MapColor.COLOR_PURPLE, SoundType.SUSPICIOUS_GRAVEL, 0.5F, 0.0F)
                    .requiresCorrectToolForDrops()));
    public static final DeferredBlock<Block> SHALE_LITEPRISM = BLOCKS.register("shale_liteprism",
            () -> new FacedGlassBlock(faced(MapColor.STONE)));
    public static final DeferredBlock<Block> SHALE_BRICKS_LITEPRISM = BLOCKS.register("shale_bricks_liteprism",
            () -> new FacedGlassBlock(faced(MapColor.COLOR_GRAY)));
    public static final DeferredBlock<Block> MANTLE_LITEPRISM = BLOCKS.register("mantle_liteprism",
            () -> new FacedGlassBlock(faced(MapColor.TERRACOTTA_GRAY)));
    public static final DeferredBlock<Block> MANTLE_BRICKS_LITEPRISM = BLOCKS.register("mantle_bricks_liteprism",
            () -> new FacedGlassBlock(faced(MapColor.TERRACOTTA_GRAY)));
    public static final DeferredBlock<Block> COBALT_LITEPRISM = BLOCKS.register("cobalt_liteprism",
            () -> new FacedGlassBlock(faced(MapColor.COLOR_BLUE)));
    public static final DeferredBlock<Block> COBALT_BLOCK_LITEPRISM = BLOCKS.register("cobalt_block_liteprism",
            () -> new FacedGlassBlock(faced(MapColor.COLOR_BLUE)));
    /**
     * Sturdier than the other glass, with hardness 1.0 and resistance 10.0, and it uses the plain
     * glass sound.
     */
    public static final DeferredBlock<Block> GREENHOUSE_GLASS = BLOCKS.register("greenhouse_glass",
            () -> new GreenhouseGlassBlock(base(MapColor.COLOR_LIGHT_GRAY, SoundType.GLASS, 1.0F, 10.0F)
                    .requiresCorrectToolForDrops()));

    static {
        // Static fields are set up in textual order before this block runs, so every DeferredBlock
        // listed already exists. A new block field gets no item unless it is added to this list.
        for (DeferredBlock<Block> block : List.of(SHALE_GHOSTGLASS, MANTLE_GHOSTGLASS, COBALT_GHOSTGLASS,
                SHALE_BRICK_GHOSTGLASS, MANTLE_BRICK_GHOSTGLASS, COBALT_BLOCK_GHOSTGLASS, SEAGLASS,
                MARINE_SEAGLASS_WINDOW, VIOLET_SEAGLASS_WINDOW, SHALE_LITEPRISM, SHALE_BRICKS_LITEPRISM,
                MANTLE_LITEPRISM, MANTLE_BRICKS_LITEPRISM, COBALT_LITEPRISM, COBALT_BLOCK_LITEPRISM,
                GREENHOUSE_GLASS)) {
            ITEMS.registerSimpleBlockItem(block);
        }
    }

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
    }

    /**
     * noOcclusion stops neighbouring faces being culled against this block. The conductor
     * predicate returns false for every state, so none of these blocks relay redstone power.
     */
    private static BlockBehaviour.Properties base(MapColor color, SoundType sound, float hardness, float resistance) {
        return ModRegistration.block().mapColor(color).sound(sound).strength(hardness, resistance).noOcclusion()
                .isRedstoneConductor((s, g, p) -> false);
    }

    /**
     * The emissive predicate is true for every state, so faced blocks render at full brightness
     * whatever the surrounding light.
     */
    private static BlockBehaviour.Properties faced(MapColor color) {
        return base(color, SoundType.GLASS, 0.5F, 0.0F).instrument(NoteBlockInstrument.HAT)
                .requiresCorrectToolForDrops().emissiveRendering((s, g, p) -> true);
    }
}
