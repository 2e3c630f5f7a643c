// Stand-in for NeoForge's ItemResource: an item with its components, without a count.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.resource.Resource;

public final class ItemResource implements Resource {
    public static final ItemResource EMPTY = new ItemResource(ItemStack.EMPTY);

    private final ItemStack prototype;

    private ItemResource(ItemStack prototype) { this.prototype = prototype; }

    public static ItemResource of(ItemStack stack) { return stack.isEmpty() ? EMPTY : new ItemResource(stack.copyWithCount(1)); }

    @Override
    public boolean isEmpty() { return prototype.isEmpty(); }

    public Item getItem() { return prototype.getItem(); }

    public int getMaxStackSize() { return prototype.getMaxStackSize(); }

    public boolean matches(ItemStack stack) { return isEmpty() ? stack.isEmpty() : ItemStack.isSameItemSameComponents(prototype, stack); }

    public ItemStack toStack(int amount) { return isEmpty() || amount <= 0 ? ItemStack.EMPTY : prototype.copyWithCount(amount); }

    @Override
    public boolean equals(Object obj) { return obj == this || obj instanceof ItemResource other && matches(other.prototype); }

    @Override
    public int hashCode() { return isEmpty() ? 0 : getItem().hashCode(); }

    @Override
    public String toString() { return isEmpty() ? "ItemResource[empty]" : "ItemResource[" + prototype + "]"; }
}
