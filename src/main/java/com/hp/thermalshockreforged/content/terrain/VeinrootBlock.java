package com.hp.thermalshockreforged.content.terrain;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;

/**
 * A thick infested root, laid along the axis it was placed on. The veinroot and its ends share
 * this class.
 */
public final class VeinrootBlock extends RotatedPillarBlock {
    public VeinrootBlock() {
        super(ModRegistration.block()
                .mapColor(MapColor.CRIMSON_HYPHAE)
                .instrument(NoteBlockInstrument.BASS)
                .sound(SoundType.STEM)
                .strength(2.0f, 2.0f)
                .ignitedByLava());
    }
}
