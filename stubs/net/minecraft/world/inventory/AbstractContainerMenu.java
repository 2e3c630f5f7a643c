// Stand-in for Minecraft's AbstractContainerMenu: a menu's slots, data slots, carried stack and clicks.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private final MenuType<?> menuType;
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private final List<Integer> lastData = new ArrayList<>();
    private final List<ContainerListener> listeners = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    private int stateId;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    public abstract boolean stillValid(Player player);

    public abstract ItemStack quickMoveStack(Player player, int index);

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot slot) {
        dataSlots.add(slot);
        lastData.add(0);
        return slot;
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) {
            int index = i;
            addDataSlot(new DataSlot() {
                @Override public int get() { return data.get(index); }
                @Override public void set(int value) { data.set(index, value); }
            });
        }
    }

    public Slot getSlot(int index) { return slots.get(index); }

    public boolean isValidSlotIndex(int index) { return index == -1 || index == SLOT_CLICKED_OUTSIDE || index < slots.size(); }

    public NonNullList<ItemStack> getItems() {
        NonNullList<ItemStack> items = NonNullList.create();
        for (Slot slot : slots) items.add(slot.getItem());
        return items;
    }

    public void setItem(int slot, int stateId, ItemStack stack) {
        getSlot(slot).set(stack);
        this.stateId = stateId;
    }

    public void setData(int id, int value) { dataSlots.get(id).set(value); }

    public int getStateId() { return stateId; }

    public ItemStack getCarried() { return carried; }

    public void setCarried(ItemStack stack) { this.carried = stack; }

    public void addSlotListener(ContainerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            broadcastChanges();
        }
    }

    public void removeSlotListener(ContainerListener listener) { listeners.remove(listener); }

    // Tells the listeners about every slot and data value that changed since the last call.
    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack stack = slots.get(i).getItem();
            if (!ItemStack.matches(lastSlots.get(i), stack)) {
                ItemStack copy = stack.copy();
                lastSlots.set(i, copy);
                for (ContainerListener listener : listeners) listener.slotChanged(this, i, copy);
            }
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            int value = dataSlots.get(i).get();
            if (lastData.get(i) != value) {
                lastData.set(i, value);
                for (ContainerListener listener : listeners) listener.dataChanged(this, i, value);
            }
        }
    }

    public void broadcastFullState() {
        for (int i = 0; i < lastSlots.size(); i++) lastSlots.set(i, ItemStack.EMPTY);
        for (int i = 0; i < lastData.size(); i++) lastData.set(i, Integer.MIN_VALUE);
        broadcastChanges();
    }

    /**
     * Only re-notifies listeners in this stub, while Minecraft's sends every slot, the carried
     * stack and the data to the client through its synchronizer.
     */
    public void sendAllDataToRemote() { broadcastFullState(); }

    public boolean clickMenuButton(Player player, int id) { return false; }

    public void slotsChanged(Container container) { broadcastChanges(); }

    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) { return true; }

    // The carried stack goes back to the player (or is dropped) when the menu closes.
    public void removed(Player player) {
        // Runs for any player in this stub, while Minecraft's returns or drops the carried stack
        // only for a server player.
        if (!carried.isEmpty()) {
            if (player.isAlive() && player.getInventory().add(carried)) carried = ItemStack.EMPTY;
            else { player.drop(carried, false); carried = ItemStack.EMPTY; }
        }
    }

    // button: 0 left, 1 right (PICKUP/QUICK_MOVE/THROW/PICKUP_ALL); hotbar index 0-8 or 40 (off hand) for SWAP.
    public void clicked(int slotId, int button, ContainerInput input, Player player) {
        switch (input) {
            case PICKUP -> clickPickup(slotId, button, player);
            case QUICK_MOVE -> {
                if (slotId < 0) return;
                Slot slot = slots.get(slotId);
                if (!slot.mayPickup(player)) return;
                ItemStack moved = quickMoveStack(player, slotId);
                while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) moved = quickMoveStack(player, slotId);
            }
            case SWAP -> {
                if (slotId < 0) return;
                Slot slot = slots.get(slotId);
                ItemStack hotbar = player.getInventory().getItem(button);
                ItemStack inSlot = slot.getItem();
                if (hotbar.isEmpty() && inSlot.isEmpty()) return;
                if (hotbar.isEmpty()) {
                    if (slot.mayPickup(player)) {
                        player.getInventory().setItem(button, inSlot);
                        slot.set(ItemStack.EMPTY);
                        slot.onTake(player, inSlot);
                    }
                } else if (inSlot.isEmpty()) {
                    if (slot.mayPlace(hotbar)) {
                        int max = slot.getMaxStackSize(hotbar);
                        slot.setByPlayer(hotbar.getCount() > max ? hotbar.split(max) : hotbar);
                        if (hotbar.isEmpty() || slot.getItem() == hotbar) player.getInventory().setItem(button, ItemStack.EMPTY);
                    }
                } else if (slot.mayPickup(player) && slot.mayPlace(hotbar) && hotbar.getCount() <= slot.getMaxStackSize(hotbar)) {
                    player.getInventory().setItem(button, inSlot);
                    slot.setByPlayer(hotbar);
                    slot.onTake(player, inSlot);
                }
            }
            case CLONE -> {
                if (slotId >= 0 && player.hasInfiniteMaterials() && carried.isEmpty() && slots.get(slotId).hasItem()) {
                    ItemStack stack = slots.get(slotId).getItem();
                    carried = stack.copyWithCount(stack.getMaxStackSize());
                }
            }
            case THROW -> {
                if (slotId < 0 || !carried.isEmpty()) return;
                Slot slot = slots.get(slotId);
                ItemStack thrown = slot.safeTake(button == 0 ? 1 : slot.getItem().getCount(), Integer.MAX_VALUE, player);
                if (!thrown.isEmpty()) player.drop(thrown, true);
            }
            case PICKUP_ALL -> {
                if (slotId < 0 || carried.isEmpty()) return;
                // One forward pass in this stub, while Minecraft's makes two passes, taking from
                // part-filled stacks before full ones, and walks the slots backwards on a right
                // click.
                for (Slot slot : slots) {
                    if (carried.getCount() >= carried.getMaxStackSize()) break;
                    ItemStack stack = slot.getItem();
                    if (!stack.isEmpty() && ItemStack.isSameItemSameComponents(stack, carried) && slot.mayPickup(player)
                            && canTakeItemForPickAll(carried, slot)) {
                        ItemStack taken = slot.safeTake(stack.getCount(), carried.getMaxStackSize() - carried.getCount(), player);
                        carried.grow(taken.getCount());
                    }
                }
            }
            // Does nothing in this stub, while Minecraft's spreads the carried stack over the
            // slots dragged across.
            case QUICK_CRAFT -> {}
        }
    }

    private void clickPickup(int slotId, int button, Player player) {
        if (slotId == SLOT_CLICKED_OUTSIDE) {
            if (!carried.isEmpty()) player.drop(button == 0 ? carried : carried.split(1), true);
            if (button == 0) carried = ItemStack.EMPTY;
            return;
        }
        if (slotId < 0) return;
        Slot slot = slots.get(slotId);
        ItemStack inSlot = slot.getItem();
        if (inSlot.isEmpty()) {
            if (!carried.isEmpty()) carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                int amount = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                carried = slot.safeTake(amount, Integer.MAX_VALUE, player);
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                    carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    slot.setByPlayer(carried);
                    carried = inSlot;
                    slot.onTake(player, inSlot);
                }
            } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                ItemStack taken = slot.safeTake(inSlot.getCount(), carried.getMaxStackSize() - carried.getCount(), player);
                carried.grow(taken.getCount());
            }
        }
        slot.setChanged();
    }

    // Merges into matching stacks first, then fills empty slots, in [start, end); true if anything moved.
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack existing = slot.getItem();
                if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(stack, existing)) {
                    int room = slot.getMaxStackSize(existing) - existing.getCount();
                    if (room > 0) {
                        int count = Math.min(room, stack.getCount());
                        stack.shrink(count);
                        existing.grow(count);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        if (!stack.isEmpty()) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                if (!slot.hasItem() && slot.mayPlace(stack)) {
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    slot.setChanged();
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }

    // Hands a container's items back to the player, or drops them when the player is gone.
    protected void clearContainer(Player player, Container container) {
        boolean gone = !player.isAlive() || player instanceof net.minecraft.server.level.ServerPlayer server && server.hasDisconnected();
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.removeItemNoUpdate(i);
            if (stack.isEmpty()) continue;
            if (gone) player.drop(stack, false);
            else player.getInventory().placeItemBackInInventory(stack);
        }
    }

    // Within 8 blocks of the block's centre, and the block is still there.
    public static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
    }

    // 0-15 by how full the container is.
    public static int getRedstoneSignalFromContainer(Container container) {
        if (container == null) return 0;
        float fill = 0.0F;
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            if (!stack.isEmpty()) fill += (float) stack.getCount() / container.getMaxStackSize(stack);
        }
        fill /= container.getContainerSize();
        return fill <= 0.0F ? 0 : (int) Math.floor(1 + fill * 14);
    }
}
