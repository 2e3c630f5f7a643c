// Stand-in for Minecraft's DoubleTag: an NBT double.
package net.minecraft.nbt;

public record DoubleTag(double value) implements NumericTag {
    public static DoubleTag valueOf(double value) { return new DoubleTag(value); }
    @Override public Number box() { return value; }
    @Override public DoubleTag copy() { return this; }
    /**
     * Prints no d suffix, unlike the game's SNBT.
     */
    @Override public String toString() { return String.valueOf(value); }
}
