// Stand-in for Minecraft's PathType: the kinds of path nodes mobs weigh.
package net.minecraft.world.level.pathfinder;

public enum PathType { BLOCKED, OPEN, WALKABLE, WATER, LAVA, DAMAGING_IN_NEIGHBOR, DAMAGE_OTHER }
