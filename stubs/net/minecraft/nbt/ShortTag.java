// Stand-in for Minecraft's ShortTag: an NBT short.
package net.minecraft.nbt;

public record ShortTag(short value) implements NumericTag {
    public static ShortTag valueOf(short value) { return new ShortTag(value); }
    @Override public Number box() { return value; }
    @Override public ShortTag copy() { return this; }
    /**
     * Prints no s suffix, unlike the game's SNBT.
     */
    @Override public String toString() { return String.valueOf(value); }
}
