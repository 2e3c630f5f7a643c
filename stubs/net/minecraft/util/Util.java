// Stand-in for Minecraft's Util: misc helpers.
package net.minecraft.util;

public final class Util {
    private Util() {}

    // Monotonic milliseconds.
    public static long getMillis() { return System.nanoTime() / 1_000_000L; }
}
