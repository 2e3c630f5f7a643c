// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; nothing goes over a wire.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    // Packets are dropped: clients in the same process read the server state directly.
    public void send(Packet<?> packet) {}

    public void teleport(double x, double y, double z, float yRot, float xRot) {
        player.snapTo(x, y, z, yRot, xRot);
        player.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
    }

    // The client's respawn request: a dead player is put back by the player list, and this connection goes to the new player.
    public void performRespawn() { if (player.isDeadOrDying()) player.getServer().getPlayerList().respawn(player); }

    public void disconnect(net.minecraft.network.chat.Component reason) { player.getServer().getPlayerList().remove(player); }
}
