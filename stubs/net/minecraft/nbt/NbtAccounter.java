// Stand-in for Minecraft's NbtAccounter: a size limit for reading binary NBT.
package net.minecraft.nbt;

public final class NbtAccounter {
    private final long quota;
    private long used;

    private NbtAccounter(long quota) { this.quota = quota; }

    public static NbtAccounter unlimitedHeap() { return new NbtAccounter(Long.MAX_VALUE); }
    public static NbtAccounter create(long quota) { return new NbtAccounter(quota); }

    public void accountBytes(long bytes) {
        used += bytes;
        // Throws IllegalStateException; the game throws its own NbtAccounterException.
        if (used > quota) throw new IllegalStateException("NBT tag is too big: " + used + " > " + quota + " bytes");
    }
}
