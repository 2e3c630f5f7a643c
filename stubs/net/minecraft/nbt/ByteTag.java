// Stand-in for Minecraft's ByteTag: an NBT byte.
package net.minecraft.nbt;

public record ByteTag(byte value) implements NumericTag {
    public static ByteTag valueOf(byte value) { return new ByteTag(value); }
    public static ByteTag valueOf(boolean value) { return new ByteTag((byte) (value ? 1 : 0)); }
    @Override public Number box() { return value; }
    @Override public ByteTag copy() { return this; }
    /**
     * Prints no suffix; the game's SNBT writes 1b.
     */
    @Override public String toString() { return String.valueOf(value); }
}
