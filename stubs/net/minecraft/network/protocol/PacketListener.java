// Stand-in for Minecraft's PacketListener: receives packets.
package net.minecraft.network.protocol;

public interface PacketListener {}
