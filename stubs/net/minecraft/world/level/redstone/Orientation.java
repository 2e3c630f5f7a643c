// Stand-in for Minecraft's Orientation: the direction of a redstone update (always null here).
package net.minecraft.world.level.redstone;

public final class Orientation {
}
