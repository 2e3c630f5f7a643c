/*
 * A stone-like block giving light level 3 that drops only when mined with the correct tool.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;

/**
 * Shale flecked with glitter: mined like shale, with a faint glow.
 */
final class GlitteryShaleBlock extends NativeDecorBlock {
    GlitteryShaleBlock() {
        // The trait values and a null last argument go to the parent unchanged.
        super(ModRegistration.block().mapColor(MapColor.STONE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.NETHERRACK)
                        .strength(1.0F, 5.0F).lightLevel(state -> 3).requiresCorrectToolForDrops(),
                new Traits(15, false, false, false, 0.0F, 0, true, false), null);
    }
}
