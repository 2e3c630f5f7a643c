// Stand-in for Minecraft's MultiPlayerGameMode: the local player's game mode; sends its container clicks to the server-side menu, as the game's packets would.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.level.GameType;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private final ClientPacketListener connection;
    private GameType localPlayerMode = GameType.SURVIVAL;

    public MultiPlayerGameMode(Minecraft minecraft, ClientPacketListener connection) { this.minecraft = minecraft; this.connection = connection; }

    public GameType getPlayerMode() { return localPlayerMode; }
    public void setLocalMode(GameType mode) { localPlayerMode = mode; }

    // The server runs the menu's button (if that menu is open and still valid) and syncs it.
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer player = connection.serverPlayer();
        AbstractContainerMenu menu = player.containerMenu;
        if (menu.containerId != containerId || !menu.stillValid(player)) return;
        if (menu.clickMenuButton(player, buttonId)) menu.broadcastChanges();
    }

    // Clicks the slot on the client menu (prediction) and on the server menu.
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ContainerInput type, Player player) {
        AbstractContainerMenu clientMenu = player.containerMenu;
        if (clientMenu.containerId != containerId) return;
        clientMenu.clicked(slotId, button, type, player);
        ServerPlayer serverPlayer = connection.serverPlayer();
        AbstractContainerMenu serverMenu = serverPlayer.containerMenu;
        if (serverMenu.containerId == containerId && serverMenu.stillValid(serverPlayer)) {
            serverMenu.clicked(slotId, button, type, serverPlayer);
            serverMenu.broadcastChanges();
        }
    }
}
