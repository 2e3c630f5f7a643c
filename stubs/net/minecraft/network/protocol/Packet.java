// Stand-in for Minecraft's Packet: a message to a listener (here handed over in-process, no wire).
package net.minecraft.network.protocol;

public interface Packet<T extends PacketListener> {
    default void handle(T listener) {}
}
