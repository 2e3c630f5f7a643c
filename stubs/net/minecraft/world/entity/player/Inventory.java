// Stand-in for Minecraft's player Inventory: 36 item slots, 4 armour slots, the offhand and the selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.function.Predicate;

import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.Nameable;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class Inventory implements Container, Nameable {
    public static final int INVENTORY_SIZE = 36;
    public static final int SELECTION_SIZE = 9;
    public static final int SLOT_OFFHAND = 40;
    private static final EquipmentSlot[] ARMOR = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD};

    public final Player player;
    private final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    private final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    private final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private int selected;
    private int timesChanged;

    public Inventory(Player player) { this.player = player; }

    public static boolean isHotbarSlot(int slot) { return slot >= 0 && slot < SELECTION_SIZE; }

    public int getSelectedSlot() { return selected; }

    public void setSelectedSlot(int slot) {
        if (!isHotbarSlot(slot)) throw new IllegalArgumentException("Invalid selected slot " + slot);
        selected = slot;
    }

    public ItemStack getSelectedItem() { return items.get(selected); }

    public ItemStack setSelectedItem(ItemStack stack) { return items.set(selected, stack); }

    public NonNullList<ItemStack> getNonEquipmentItems() { return items; }

    // Slots 36-39 are feet..head, 40 the offhand.
    public ItemStack getEquipment(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> getSelectedItem();
            case OFFHAND -> offhand.get(0);
            case FEET, LEGS, CHEST, HEAD -> armor.get(slot.getIndex());
            default -> ItemStack.EMPTY;
        };
    }

    public void setEquipment(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> setSelectedItem(stack);
            case OFFHAND -> offhand.set(0, stack);
            case FEET, LEGS, CHEST, HEAD -> armor.set(slot.getIndex(), stack);
            default -> {}
        }
        setChanged();
    }

    @Override
    public int getContainerSize() { return INVENTORY_SIZE + 5; }

    @Override
    public boolean isEmpty() {
        return items.stream().allMatch(ItemStack::isEmpty) && armor.stream().allMatch(ItemStack::isEmpty) && offhand.get(0).isEmpty();
    }

    @Override
    public ItemStack getItem(int slot) {
        if (slot < INVENTORY_SIZE) return items.get(slot);
        if (slot < SLOT_OFFHAND) return armor.get(slot - INVENTORY_SIZE);
        return slot == SLOT_OFFHAND ? offhand.get(0) : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot < INVENTORY_SIZE) items.set(slot, stack);
        else if (slot < SLOT_OFFHAND) armor.set(slot - INVENTORY_SIZE, stack);
        else if (slot == SLOT_OFFHAND) offhand.set(0, stack);
        setChanged();
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty() || amount <= 0) return ItemStack.EMPTY;
        ItemStack taken = stack.split(amount);
        setChanged();
        return taken;
    }

    public void removeItem(ItemStack stack) {
        for (int i = 0; i < getContainerSize(); i++) {
            if (getItem(i) == stack) {
                setItem(i, ItemStack.EMPTY);
                return;
            }
        }
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        if (slot < INVENTORY_SIZE) items.set(slot, ItemStack.EMPTY);
        else if (slot < SLOT_OFFHAND) armor.set(slot - INVENTORY_SIZE, ItemStack.EMPTY);
        else if (slot == SLOT_OFFHAND) offhand.set(0, ItemStack.EMPTY);
        return stack;
    }

    public int getFreeSlot() {
        for (int i = 0; i < INVENTORY_SIZE; i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }

    public int findSlotMatchingItem(ItemStack stack) {
        for (int i = 0; i < INVENTORY_SIZE; i++) if (!items.get(i).isEmpty() && ItemStack.isSameItemSameComponents(stack, items.get(i))) return i;
        return -1;
    }

    private int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getSelectedItem(), stack)) return selected;
        if (hasRemainingSpaceForItem(offhand.get(0), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < INVENTORY_SIZE; i++) if (hasRemainingSpaceForItem(items.get(i), stack)) return i;
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack destination, ItemStack stack) {
        return !destination.isEmpty() && ItemStack.isSameItemSameComponents(destination, stack) && destination.isStackable()
                && destination.getCount() < getMaxStackSize(destination);
    }

    // Merges into matching stacks first, then free slots; the stack shrinks by what was taken. True if all fit.
    public boolean add(ItemStack stack) { return add(-1, stack); }

    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (slot == -1) {
            while (!stack.isEmpty()) {
                int target = getSlotWithRemainingSpace(stack);
                if (target == -1) target = getFreeSlot();
                if (target == -1) break;
                ItemStack existing = getItem(target);
                if (existing.isEmpty()) {
                    int moved = Math.min(stack.getCount(), getMaxStackSize(stack));
                    setItem(target, stack.split(moved));
                } else {
                    int moved = Math.min(stack.getCount(), getMaxStackSize(existing) - existing.getCount());
                    existing.grow(moved);
                    stack.shrink(moved);
                }
            }
            setChanged();
            // Unlike Minecraft, which returns true once any of the stack was taken and lets a
            // player with infinite materials absorb a stack that does not fit, this stub returns
            // true only when every item fit.
            return stack.isEmpty();
        }
        // A given slot must be empty here, whereas Minecraft merges into a matching stack in that
        // slot.
        if (!getItem(slot).isEmpty()) return false;
        setItem(slot, stack.copyAndClear());
        return true;
    }

    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack) && !stack.isEmpty()) player.drop(stack, false);
    }

    public boolean contains(ItemStack stack) {
        for (int i = 0; i < getContainerSize(); i++) if (!getItem(i).isEmpty() && ItemStack.isSameItemSameComponents(getItem(i), stack)) return true;
        return false;
    }

    public boolean contains(Predicate<ItemStack> predicate) {
        for (int i = 0; i < getContainerSize(); i++) if (predicate.test(getItem(i))) return true;
        return false;
    }

    // Removes up to maxCount matching items (also from craftSlots); with maxCount 0 only counts them. Returns the number found/removed.
    public int clearOrCountMatchingItems(Predicate<ItemStack> predicate, int maxCount, Container craftSlots) {
        int count = 0;
        boolean countOnly = maxCount == 0;
        for (int i = 0; i < getContainerSize(); i++) count += clearOrCount(getItem(i), predicate, maxCount - count, countOnly);
        if (craftSlots != null) for (int i = 0; i < craftSlots.getContainerSize(); i++) count += clearOrCount(craftSlots.getItem(i), predicate, maxCount - count, countOnly);
        ItemStack carried = player.containerMenu.getCarried();
        count += clearOrCount(carried, predicate, maxCount - count, countOnly);
        if (carried.isEmpty()) player.containerMenu.setCarried(ItemStack.EMPTY);
        if (!countOnly) setChanged();
        return count;
    }

    private static int clearOrCount(ItemStack stack, Predicate<ItemStack> predicate, int left, boolean countOnly) {
        if (stack.isEmpty() || !predicate.test(stack)) return 0;
        int n = countOnly ? stack.getCount() : Math.min(left < 0 ? stack.getCount() : left, stack.getCount());
        if (!countOnly) stack.shrink(n);
        return n;
    }

    public void tick() {
        if (!(player.level() instanceof ServerLevel server)) return;
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack stack = getItem(i);
            if (stack.isEmpty()) continue;
            EquipmentSlot slot = i == selected ? EquipmentSlot.MAINHAND : i >= INVENTORY_SIZE && i < SLOT_OFFHAND ? ARMOR[i - INVENTORY_SIZE] : i == SLOT_OFFHAND ? EquipmentSlot.OFFHAND : null;
            stack.inventoryTick(server, player, slot);
        }
    }

    public void dropAll() {
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack stack = getItem(i);
            if (!stack.isEmpty()) {
                player.drop(stack, true, false);
                setItem(i, ItemStack.EMPTY);
            }
        }
    }

    @Override
    public void setChanged() { timesChanged++; }

    public int getTimesChanged() { return timesChanged; }

    @Override
    public boolean stillValid(Player player) { return player.isAlive(); }

    @Override
    public void clearContent() {
        items.clear();
        armor.clear();
        offhand.clear();
    }

    @Override
    public Component getName() { return Component.translatable("container.inventory"); }

    public void save(ValueOutput.ValueOutputList list) {
        // Minecraft saves only slots 0 to 35 here and stores equipment with the player, but this
        // stub also writes armour and offhand as slots 36 to 40.
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack stack = getItem(i);
            if (stack.isEmpty()) continue;
            ValueOutput child = list.addChild();
            child.putByte("Slot", (byte) i);
            child.store("item", ItemStack.CODEC, stack);
        }
    }

    public void load(ValueInput.ValueInputList list) {
        clearContent();
        for (ValueInput child : list) {
            int slot = child.getByteOr("Slot", (byte) 0) & 255;
            child.read("item", ItemStack.CODEC).ifPresent(stack -> setItem(slot, stack));
        }
    }
}
