/*
 * Full-brightness shale lamps built from one property recipe, lampProperties. The plain lamp calls
 * it with stone colour, and the nested Chromatic variant calls it with magenta and adds emissive
 * rendering.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;

/**
 * A shale lantern block giving full light. The chromatic one is drawn full-bright.
 */
class ShaleLampBlock extends NativeDecorBlock {
    ShaleLampBlock() {
        this(lampProperties(MapColor.STONE));
    }

    /**
     * Private, so only this class and its nested Chromatic can pass their own properties. Both get
     * the same traits and a null last argument.
     */
    private ShaleLampBlock(BlockBehaviour.Properties properties) {
        super(properties, new Traits(15, false, false, false, 0.0F, 0, false, false), null);
    }

    private static BlockBehaviour.Properties lampProperties(MapColor color) {
        // Light level 15 for every state, so the lamp is always on.
        return ModRegistration.block().mapColor(color).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERRACK)
                .strength(1.0F, 5.0F).lightLevel(state -> 15).requiresCorrectToolForDrops();
    }

    static final class Chromatic extends ShaleLampBlock {
        Chromatic() {
            // emissiveRendering is chained onto the shared recipe, so this variant differs only in
            // colour and in being drawn full-bright.
            super(lampProperties(MapColor.COLOR_MAGENTA).emissiveRendering((state, level, pos) -> true));
        }
    }
}
