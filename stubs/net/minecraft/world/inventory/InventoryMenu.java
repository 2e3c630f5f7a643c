// Stand-in for Minecraft's InventoryMenu: the player's own menu (2x2 crafting grid, inventory, hotbar).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

// Slots: 0-3 crafting grid, 4-30 main inventory, 31-39 hotbar (armour/off hand are not shown).
public class InventoryMenu extends AbstractContainerMenu {
    private final TransientCraftingContainer craftSlots = new TransientCraftingContainer(this, 2, 2);
    private final Player owner;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.owner = owner;
        for (int row = 0; row < 2; row++)
            for (int column = 0; column < 2; column++) addSlot(new Slot(craftSlots, column + row * 2, 98 + column * 18, 18 + row * 18));
        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 9; column++) addSlot(new Slot(inventory, column + (row + 1) * 9, 8 + column * 18, 84 + row * 18));
        for (int column = 0; column < 9; column++) addSlot(new Slot(inventory, column, 8 + column * 18, 142));
    }

    public CraftingContainer getCraftSlots() { return craftSlots; }

    @Override public boolean stillValid(Player player) { return true; }

    // Grid to inventory, main rows to hotbar and back.
    @Override public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        boolean moved = index < 4 ? moveItemStackTo(stack, 4, 40, false)
                : index < 31 ? moveItemStackTo(stack, 31, 40, false) : moveItemStackTo(stack, 4, 31, false);
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
        return original;
    }

    // The grid's items go back to the player when the inventory closes.
    @Override public void removed(Player player) {
        super.removed(player);
        for (int i = 0; i < craftSlots.getContainerSize(); i++) {
            ItemStack stack = craftSlots.removeItemNoUpdate(i);
            if (!stack.isEmpty() && !player.getInventory().add(stack)) player.drop(stack, false);
        }
    }
}
