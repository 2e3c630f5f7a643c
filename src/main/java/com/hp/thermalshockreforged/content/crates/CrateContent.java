/*
 * Registers three crate blocks and a plain block item for each with deferred registers, then
 * attaches both registers to the mod event bus. The block and item entries are queued while the
 * class initialises, but nothing reaches the game registries until register is called with the mod
 * bus. The static block runs after the three block fields because Java initialises statics in
 * source order.
 */
package com.hp.thermalshockreforged.content.crates;

import com.hp.thermalshockreforged.ModRegistration;

import java.util.List;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class CrateContent {
    private static final DeferredRegister.Blocks BLOCKS = ModRegistration.blocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");

    /**
     * Each supplier builds its block only when the registry event fires. All three crates share
     * strength 6 and resistance 10 and require the correct tool, and they differ only in map
     * colour, sound and the Frigid subclass.
     */
    public static final DeferredBlock<Block> FERRUM_CRATE = BLOCKS.register(
            "ferrum_crate",
            () -> new CrateBlock(ModRegistration.block()
                    .mapColor(MapColor.COLOR_GRAY)
                    .sound(SoundType.LANTERN)
                    .strength(6.0F, 10.0F)
                    .requiresCorrectToolForDrops())
    );

    public static final DeferredBlock<Block> CORRIAL_CRATE = BLOCKS.register(
            "corrial_crate",
            () -> new CrateBlock(ModRegistration.block()
                    .mapColor(MapColor.TERRACOTTA_CYAN)
                    .sound(SoundType.LANTERN)
                    .strength(6.0F, 10.0F)
                    .requiresCorrectToolForDrops())
    );

    public static final DeferredBlock<Block> FRIGID_CRATE = BLOCKS.register(
            "frigid_crate",
            () -> new CrateBlock.Frigid(ModRegistration.block()
                    .mapColor(MapColor.CLAY)
                    .sound(SoundType.GLASS)
                    .strength(6.0F, 10.0F)
                    .requiresCorrectToolForDrops())
    );

    static {
        // This depends on the three fields above already being assigned; if the block were moved
        // above them, the list would be built from null holders.
        for (final DeferredBlock<Block> crate : List.of(FERRUM_CRATE, CORRIAL_CRATE, FRIGID_CRATE)) {
            ITEMS.registerSimpleBlockItem(crate);
        }
    }

    private CrateContent() {
    }

    /**
     * Both registers only queue entries until this runs, so it has to be called while the mod bus
     * is still accepting registry listeners.
     */
    public static void register(final IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
    }
}
