/*
 * Registers one gemlock block and one simple block item for each GemlockKind, and keeps the blocks
 * in an enum map keyed by kind. The static block fills the deferred registers when the class
 * loads. register(bus) must then attach both registers to the event bus before block(kind) can
 * resolve a real instance.
 */
package com.hp.thermalshockreforged.content.gemlocks;

import com.hp.thermalshockreforged.ModRegistration;

import java.util.EnumMap;
import java.util.Map;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class GemlocksContent {
    private static final DeferredRegister.Blocks BLOCKS = ModRegistration.blocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    private static final Map<GemlockKind, DeferredBlock<GemlockBlock>> VALUES = new EnumMap<>(GemlockKind.class);

    static {
        for (GemlockKind kind : GemlockKind.values()) {
            // The supplier captures kind, so each block is built later with its own kind.
            DeferredBlock<GemlockBlock> block = BLOCKS.register(kind.id, () -> new GemlockBlock(kind));
            VALUES.put(kind, block);
            ITEMS.registerSimpleBlockItem(block);
        }
    }

    private GemlocksContent() {
    }

    public static GemlockBlock block(GemlockKind kind) {
        // Resolves the registered instance, which only works after the block registry has been
        // populated.
        return VALUES.get(kind).get();
    }

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
    }
}
