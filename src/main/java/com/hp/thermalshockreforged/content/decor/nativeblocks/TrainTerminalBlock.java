package com.hp.thermalshockreforged.content.decor.nativeblocks;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/**
 * The station's ticket terminal, facing whoever placed it. Like the other station fittings it
 * cannot be broken or moved.
 */
final class TrainTerminalBlock extends FacingDecorBlock {
    TrainTerminalBlock() {
        super(ModRegistration.block().mapColor(MapColor.METAL).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.METAL)
                        .strength(-1.0F, 3_600_000.0F).lightLevel(state -> 7).noOcclusion().pushReaction(PushReaction.BLOCK)
                        .isRedstoneConductor((state, level, pos) -> false),
                new Traits(0, true, false, false, 0.0F, 0, false, false), Outline.FULL);
    }
}
