// Stand-in for Minecraft's LocalPlayer: the client's player; closing a container closes it on the server too, its game mode is the server's.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class LocalPlayer extends Player {
    private final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getUUID(), serverPlayer.getName().getString());
        this.minecraft = minecraft;
        setId(serverPlayer.getId());
        setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        setYRot(serverPlayer.getYRot());
        setXRot(serverPlayer.getXRot());
    }

    @Override public void closeContainer() {
        ServerPlayer serverPlayer = minecraft.getConnection() != null ? minecraft.getConnection().serverPlayer() : null;
        if (serverPlayer != null && serverPlayer.containerMenu != serverPlayer.inventoryMenu) serverPlayer.closeContainer();
        clientSideCloseContainer();
    }

    // The open screen's removed() tells the client menu it was closed.
    public void clientSideCloseContainer() {
        containerMenu = inventoryMenu;
        minecraft.setScreen(null);
    }

    // After death: asks the server to respawn this player (the client then follows the new server player).
    public void respawn() { minecraft.getConnection().serverPlayer().connection.performRespawn(); }

    @Override public boolean isSpectator() { return minecraft.gameMode != null && minecraft.gameMode.getPlayerMode() == GameType.SPECTATOR; }
    @Override public boolean isCreative() { return minecraft.gameMode != null && minecraft.gameMode.getPlayerMode() == GameType.CREATIVE; }
}
