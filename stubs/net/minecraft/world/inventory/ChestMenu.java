// Stand-in for Minecraft's ChestMenu: rows of nine container slots over the player inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int containerRows;

    public ChestMenu(MenuType<?> type, int containerId, Inventory inventory, Container container, int rows) {
        // There is no check that the container has rows x 9 slots, unlike Minecraft's, which
        // throws when it has fewer.
        super(type, containerId);
        this.container = container;
        this.containerRows = rows;
        container.startOpen(inventory.player);
        for (int row = 0; row < rows; row++)
            for (int column = 0; column < 9; column++) addSlot(new Slot(container, column + row * 9, 8 + column * 18, 18 + row * 18));
        int top = 18 + rows * 18 + 13;
        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 9; column++) addSlot(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, top + row * 18));
        for (int column = 0; column < 9; column++) addSlot(new Slot(inventory, column, 8 + column * 18, top + 58));
    }

    public static ChestMenu oneRow(int id, Inventory inventory) { return new ChestMenu(MenuType.GENERIC_9x1, id, inventory, new SimpleContainer(9), 1); }

    public Container getContainer() { return container; }

    public int getRowCount() { return containerRows; }

    @Override public boolean stillValid(Player player) { return container.stillValid(player); }

    // Container slots go to the inventory (from the end), inventory slots into the container.
    @Override public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        int size = containerRows * 9;
        if (index < size ? !moveItemStackTo(stack, size, slots.size(), true) : !moveItemStackTo(stack, 0, size, false)) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
        return original;
    }

    @Override public void removed(Player player) {
        super.removed(player);
        container.stopOpen(player);
    }
}
