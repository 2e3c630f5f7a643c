// Stand-in for Minecraft's MenuScreens: opens the screen registered for a menu type over a client menu.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerListener;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.ClientRegistrations;
import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MenuScreens {
    private static final Logger LOGGER = LoggerFactory.getLogger(MenuScreens.class);

    private MenuScreens() {}

    @SuppressWarnings("unchecked")
    public static <M extends AbstractContainerMenu> @Nullable ScreenConstructor<M, ?> getConstructor(MenuType<?> type) {
        return (ScreenConstructor<M, ?>) ClientRegistrations.MENU_SCREENS.get(type);
    }

    // Called when the server opened a menu for the local player: the client menu becomes the player's
    // container menu and the registered screen for its type is shown. Returns null (and logs) when none is registered.
    public static <M extends AbstractContainerMenu> @Nullable Screen open(MenuType<?> type, M menu, Component title) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.player == null) throw new IllegalStateException("No client player to open " + type + " for");
        ScreenConstructor<M, ?> constructor = getConstructor(type);
        if (constructor == null) {
            LOGGER.warn("Failed to create screen for menu type: {}", type);
            return null;
        }
        minecraft.player.containerMenu = menu;
        mirrorServerMenu(minecraft, menu);
        Screen screen = constructor.create(menu, minecraft.player.getInventory(), title);
        minecraft.setScreen(screen);
        return screen;
    }

    // Slot and data changes of the server's menu reach the client menu, as the game's container packets do.
    private static void mirrorServerMenu(Minecraft minecraft, AbstractContainerMenu clientMenu) {
        if (minecraft.getConnection() == null) return;
        AbstractContainerMenu serverMenu = minecraft.getConnection().serverPlayer().containerMenu;
        if (serverMenu.containerId != clientMenu.containerId || serverMenu == clientMenu) return;
        serverMenu.addSlotListener(new ContainerListener() {
            @Override public void slotChanged(AbstractContainerMenu menu, int slot, ItemStack stack) {
                if (slot < clientMenu.slots.size()) clientMenu.setItem(slot, clientMenu.getStateId(), stack.copy());
            }

            @Override public void dataChanged(AbstractContainerMenu menu, int id, int value) { clientMenu.setData(id, value); }
        });
        serverMenu.broadcastFullState();
    }

    // U is bound to Screen only, so an implicitly typed lambda can be inferred; register still asks for a MenuAccess screen.
    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
