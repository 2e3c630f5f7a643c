// Stand-in for Minecraft's ClientPacketListener: the client's connection, here a link to the in-process server and the player's server side.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.util.RandomSource;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private final MinecraftServer server;
    private final ServerGamePacketListenerImpl link;

    public ClientPacketListener(Minecraft minecraft, MinecraftServer server, ServerPlayer serverPlayer) { this.minecraft = minecraft; this.server = server; this.link = serverPlayer.connection; }

    public MinecraftServer server() { return server; }
    // The server-side player this connection talks to (a new one after a respawn).
    public ServerPlayer serverPlayer() { return link.player; }
    public RegistryAccess registryAccess() { return server.registryAccess(); }
    public Minecraft minecraft() { return minecraft; }

    // The respawn packet: a new local player in place of the old, for the new server player (the next sync brings it to its level).
    public void handleRespawn() {
        minecraft.level.removeEntityFromLevel(minecraft.player);
        minecraft.player = new LocalPlayer(minecraft, minecraft.level, serverPlayer());
        minecraft.level.addEntity(minecraft.player);
    }

    // A particle packet: count 0 is one particle moving at speed along the offsets; else count particles, spread by the
    // offsets and moving at speed, at random.
    public void handleParticleEvent(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        ClientLevel level = minecraft.level;
        if (level == null) return;
        if (count == 0) level.addParticle(particle, x, y, z, speed * dx, speed * dy, speed * dz);
        RandomSource random = level.getRandom();
        for (int i = 0; i < count; i++)
            level.addParticle(particle, x + random.nextGaussian() * dx, y + random.nextGaussian() * dy, z + random.nextGaussian() * dz,
                    random.nextGaussian() * speed, random.nextGaussian() * speed, random.nextGaussian() * speed);
    }
}
