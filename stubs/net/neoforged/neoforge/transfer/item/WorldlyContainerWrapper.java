// Stand-in for NeoForge's WorldlyContainerWrapper: a resource handler over the slots a sided container exposes on one face.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class WorldlyContainerWrapper implements ResourceHandler<ItemResource> {
    private final WorldlyContainer container;
    private final Direction side;

    public WorldlyContainerWrapper(WorldlyContainer container, Direction side) {
        this.container = container;
        this.side = side;
    }

    private int slot(int index) { return container.getSlotsForFace(side)[index]; }

    @Override
    public int size() { return container.getSlotsForFace(side).length; }

    @Override
    public ItemResource getResource(int index) { return ItemResource.of(container.getItem(slot(index))); }

    @Override
    public long getAmountAsLong(int index) { return container.getItem(slot(index)).getCount(); }

    @Override
    public long getCapacityAsLong(int index, ItemResource resource) {
        return Math.min(container.getMaxStackSize(), resource.isEmpty() ? 99 : resource.getMaxStackSize());
    }

    @Override
    public boolean isValid(int index, ItemResource resource) {
        ItemStack stack = resource.toStack(1);
        return container.canPlaceItem(slot(index), stack) && container.canPlaceItemThroughFace(slot(index), stack, side);
    }

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        ItemStack current = container.getItem(slot(index));
        if (resource.isEmpty() || amount <= 0 || !isValid(index, resource) || !current.isEmpty() && !resource.matches(current)) return 0;
        int inserted = (int) Math.min(amount, getCapacityAsLong(index, resource) - current.getCount());
        if (inserted <= 0) return 0;
        change(slot(index), resource.toStack(current.getCount() + inserted), transaction);
        return inserted;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        int slot = slot(index);
        ItemStack current = container.getItem(slot);
        if (resource.isEmpty() || amount <= 0 || !resource.matches(current) || !container.canTakeItemThroughFace(slot, current, side)) return 0;
        int extracted = Math.min(amount, current.getCount());
        change(slot, resource.toStack(current.getCount() - extracted), transaction);
        return extracted;
    }

    private void change(int slot, ItemStack stack, TransactionContext transaction) {
        ItemStack previous = container.getItem(slot).copy();
        container.setItem(slot, stack);
        transaction.addRollback(() -> container.setItem(slot, previous));
        transaction.addOnCommit(container::setChanged);
    }
}
