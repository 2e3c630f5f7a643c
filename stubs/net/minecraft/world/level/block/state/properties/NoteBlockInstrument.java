// Stand-in for Minecraft's NoteBlockInstrument: the instruments a block gives a note block.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

public enum NoteBlockInstrument implements StringRepresentable {
    HARP, BASEDRUM, SNARE, HAT, BASS, FLUTE, BELL, GUITAR, CHIME, XYLOPHONE, IRON_XYLOPHONE, COW_BELL, DIDGERIDOO, BIT, BANJO, PLING;

    @Override public String getSerializedName() { return name().toLowerCase(java.util.Locale.ROOT); }
}
