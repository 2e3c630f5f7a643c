// Stand-in for Minecraft's QuartPos: biome-quart (4-block) coordinates.
package net.minecraft.core;

public final class QuartPos {
    private QuartPos() {}

    public static int toSection(int quart) { return quart >> 2; }
}
