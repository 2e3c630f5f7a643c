package com.hp.thermalshockreforged.content.decor.nativeblocks;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;

/**
 * A block of night sky: full light, drawn full-bright, with neighbouring copies merging into one
 * field of stars.
 */
final class ConstellationBlock extends NativeDecorBlock {
    ConstellationBlock() {
        super(ModRegistration.block().mapColor(MapColor.COLOR_BLACK).instrument(NoteBlockInstrument.CHIME).sound(SoundType.AMETHYST_CLUSTER)
                        .strength(1.5F, 6.0F).lightLevel(state -> 15).requiresCorrectToolForDrops()
                        .emissiveRendering((state, level, pos) -> true),
                new Traits(15, false, false, false, 0.0F, 0, false, true), null);
    }
}
