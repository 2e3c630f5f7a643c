// Stand-in for Minecraft's ClientPacketListener: the client's connection, here a link to the in-process server and the player's server side.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private final MinecraftServer server;
    private final ServerPlayer serverPlayer;

    public ClientPacketListener(Minecraft minecraft, MinecraftServer server, ServerPlayer serverPlayer) { this.minecraft = minecraft; this.server = server; this.serverPlayer = serverPlayer; }

    public MinecraftServer server() { return server; }
    // The server-side player this connection talks to.
    public ServerPlayer serverPlayer() { return serverPlayer; }
    public RegistryAccess registryAccess() { return server.registryAccess(); }
    public Minecraft minecraft() { return minecraft; }
}
