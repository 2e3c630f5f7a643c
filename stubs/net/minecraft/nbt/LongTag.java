// Stand-in for Minecraft's LongTag: an NBT long.
package net.minecraft.nbt;

public record LongTag(long value) implements NumericTag {
    public static LongTag valueOf(long value) { return new LongTag(value); }
    @Override public Number box() { return value; }
    @Override public LongTag copy() { return this; }
    /**
     * Prints no L suffix, unlike the game's SNBT.
     */
    @Override public String toString() { return String.valueOf(value); }
}
