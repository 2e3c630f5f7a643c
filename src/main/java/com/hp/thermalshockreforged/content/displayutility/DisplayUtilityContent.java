/*
 * Registers two display blocks, a reinforced window and a trident lamp, together with a plain
 * block item for each, in the mod's namespace; register must be called with the mod event bus for
 * any of them to reach the game.
 */
package com.hp.thermalshockreforged.content.displayutility;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers the reinforced window and trident lamp blocks with their block items.
 */
public final class DisplayUtilityContent {
    private static final DeferredRegister.Blocks BLOCKS = ModRegistration.blocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");

    /**
     * The behaviour of these blocks lives in their own classes; this class only passes their
     * constructors to the register.
     */
    public static final DeferredBlock<Block> REINFORCED_WINDOW =
            BLOCKS.register("reinforced_window", ReinforcedWindowBlock::new);
    public static final DeferredBlock<Block> TRIDENT_LAMP =
            BLOCKS.register("trident_lamp", TridentLampBlock::new);

    static {
        // The static block runs after both holders are assigned, so each item is tied to an
        // existing holder.
        ITEMS.registerSimpleBlockItem(REINFORCED_WINDOW);
        ITEMS.registerSimpleBlockItem(TRIDENT_LAMP);
    }

    private DisplayUtilityContent() {
    }

    /**
     * The block register is attached before the item register, the same order in which their
     * entries were created.
     */
    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
        ITEMS.register(eventBus);
    }
}
