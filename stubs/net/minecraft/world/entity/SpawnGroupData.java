// Stand-in for Minecraft's SpawnGroupData: marker for data shared by mobs spawned together.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
