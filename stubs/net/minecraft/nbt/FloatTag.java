// Stand-in for Minecraft's FloatTag: an NBT float.
package net.minecraft.nbt;

public record FloatTag(float value) implements NumericTag {
    public static FloatTag valueOf(float value) { return new FloatTag(value); }
    @Override public Number box() { return value; }
    @Override public FloatTag copy() { return this; }
    /**
     * Prints no f suffix, unlike the game's SNBT.
     */
    @Override public String toString() { return String.valueOf(value); }
}
