// Stand-in for NeoForge's ResourceHandlerSlot: a menu slot showing one index of a ResourceHandler, written through an IndexModifier.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.IndexModifier;
import net.neoforged.neoforge.transfer.ResourceHandler;

public class ResourceHandlerSlot extends Slot {
    private final ResourceHandler<ItemResource> handler;
    private final IndexModifier<ItemResource> modifier;
    private final int handlerIndex;

    public ResourceHandlerSlot(ResourceHandler<ItemResource> handler, IndexModifier<ItemResource> modifier, int index, int x, int y) {
        super(new SimpleContainer(0), index, x, y);
        this.handler = handler;
        this.modifier = modifier;
        this.handlerIndex = index;
    }

    @Override
    public ItemStack getItem() { return handler.getResource(handlerIndex).toStack(handler.getAmountAsInt(handlerIndex)); }

    @Override
    public boolean hasItem() { return !getItem().isEmpty(); }

    @Override
    public void set(ItemStack stack) {
        modifier.set(handlerIndex, ItemResource.of(stack), stack.getCount());
        setChanged();
    }

    @Override
    public ItemStack remove(int amount) {
        ItemStack current = getItem();
        int taken = Math.min(amount, current.getCount());
        if (taken <= 0) return ItemStack.EMPTY;
        modifier.set(handlerIndex, ItemResource.of(current), current.getCount() - taken);
        return current.copyWithCount(taken);
    }

    @Override
    public boolean mayPlace(ItemStack stack) { return !stack.isEmpty() && handler.isValid(handlerIndex, ItemResource.of(stack)); }

    /**
     * This stub always returns true, while NeoForge's slot allows pickup only when a trial
     * extraction of one item from the handler, rolled back afterwards, succeeds.
     */
    @Override
    public boolean mayPickup(Player player) { return true; }

    @Override
    public int getMaxStackSize() { return (int) Math.min(Integer.MAX_VALUE, handler.getCapacityAsLong(handlerIndex, ItemResource.EMPTY)); }

    @Override
    public int getMaxStackSize(ItemStack stack) { return (int) Math.min(Integer.MAX_VALUE, handler.getCapacityAsLong(handlerIndex, ItemResource.of(stack))); }
}
