package com.hp.thermalshockreforged.content.decor.nativeblocks;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * The desk photo seen up close. It holds no slots and nothing travels with it, so both sides build
 * it from the window id and inventory alone.
 */
public final class DeskPhotoMenu extends AbstractContainerMenu {
    private final Player owner;

    public DeskPhotoMenu(int id, Inventory inventory) {
        super(NativeDecorContent.DESK_PHOTO_SCREEN.get(), id);
        this.owner = inventory.player;
    }

    @Override
    public boolean stillValid(Player player) {
        return player == owner && player.isAlive();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }
}
