// Stand-in for Minecraft's LocalPlayer: the client's player; closing a container closes it on the server too.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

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

    @Override public boolean isSpectator() { return false; }
    @Override public boolean isCreative() { return false; }
}
