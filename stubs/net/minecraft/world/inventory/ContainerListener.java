// Stand-in for Minecraft's ContainerListener: told by broadcastChanges which slots and data changed.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public interface ContainerListener {
    void slotChanged(AbstractContainerMenu menu, int slot, ItemStack stack);

    void dataChanged(AbstractContainerMenu menu, int id, int value);
}
