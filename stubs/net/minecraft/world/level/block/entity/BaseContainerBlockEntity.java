// Stand-in for Minecraft's BaseContainerBlockEntity: a block entity holding items, opened as a menu.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.Nameable;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseContainerBlockEntity extends BlockEntity implements Container, MenuProvider, Nameable {
    private Component name;

    protected BaseContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    protected abstract Component getDefaultName();
    protected abstract NonNullList<ItemStack> getItems();
    protected abstract void setItems(NonNullList<ItemStack> items);
    protected abstract AbstractContainerMenu createMenu(int id, Inventory inventory);

    /**
     * Minecraft also saves and loads the custom name and lock; this stub keeps the name only in
     * memory, so it is lost on reload.
     */
    @Override public Component getName() { return name != null ? name : getDefaultName(); }
    @Override public Component getDisplayName() { return getName(); }
    public Component getCustomName() { return name; }
    public void setCustomName(Component name) { this.name = name; }

    @Override public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) { return createMenu(id, inventory); }

    // A container block that goes drops what it holds.
    @Override public void preRemoveSideEffects(BlockPos pos, BlockState state) { if (level != null && !level.isClientSide()) Containers.dropContents(level, pos, this); }

    @Override public boolean isEmpty() { for (ItemStack s : getItems()) if (!s.isEmpty()) return false; return true; }
    @Override public ItemStack getItem(int slot) { return getItems().get(slot); }
    @Override public ItemStack removeItem(int slot, int amount) {
        ItemStack s = ContainerHelper.removeItem(getItems(), slot, amount);
        if (!s.isEmpty()) setChanged();
        return s;
    }
    @Override public ItemStack removeItemNoUpdate(int slot) { return ContainerHelper.takeItem(getItems(), slot); }
    @Override public void setItem(int slot, ItemStack stack) {
        // Minecraft also cuts the stack down to the slot's maximum size here; this stub stores it
        // as given.
        getItems().set(slot, stack);
        setChanged();
    }
    @Override public boolean stillValid(Player player) { return Container.stillValidBlockEntity(this, player); }
    @Override public void clearContent() { getItems().clear(); }
}
