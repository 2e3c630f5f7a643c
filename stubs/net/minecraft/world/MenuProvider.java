// Stand-in for Minecraft's MenuProvider: builds a server menu for a player.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public interface MenuProvider {
    Component getDisplayName();

    AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player);

    // NeoForge: false keeps the client from closing the current screen when this menu replaces it.
    default boolean shouldTriggerClientSideContainerClosingOnOpen() { return true; }
}
