// Stand-in for NeoForge's ItemStacksResourceHandler: a resource handler over a fixed list of item stacks.
package net.neoforged.neoforge.transfer.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class ItemStacksResourceHandler implements ResourceHandler<ItemResource> {
    protected final List<ItemStack> stacks;

    public ItemStacksResourceHandler(int size) { this.stacks = new ArrayList<>(Collections.nCopies(size, ItemStack.EMPTY)); }

    @Override
    public int size() { return stacks.size(); }

    @Override
    public ItemResource getResource(int index) { return ItemResource.of(stacks.get(index)); }

    @Override
    public long getAmountAsLong(int index) { return stacks.get(index).getCount(); }

    @Override
    public long getCapacityAsLong(int index, ItemResource resource) { return resource.isEmpty() ? 99 : resource.getMaxStackSize(); }

    @Override
    public boolean isValid(int index, ItemResource resource) { return true; }

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        ItemStack current = stacks.get(index);
        if (resource.isEmpty() || amount <= 0 || !isValid(index, resource) || !current.isEmpty() && !resource.matches(current)) return 0;
        int inserted = (int) Math.min(amount, getCapacityAsLong(index, resource) - current.getCount());
        if (inserted <= 0) return 0;
        change(index, resource.toStack(current.getCount() + inserted), transaction);
        return inserted;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        ItemStack current = stacks.get(index);
        if (resource.isEmpty() || amount <= 0 || !resource.matches(current)) return 0;
        int extracted = Math.min(amount, current.getCount());
        change(index, resource.toStack(current.getCount() - extracted), transaction);
        return extracted;
    }

    public void set(int index, ItemResource resource, int amount) {
        stacks.set(index, resource.toStack(amount));
        onContentsChanged(index);
    }

    protected void onContentsChanged(int index) {}

    private void change(int index, ItemStack stack, TransactionContext transaction) {
        ItemStack previous = stacks.get(index);
        stacks.set(index, stack);
        transaction.addRollback(() -> stacks.set(index, previous));
        transaction.addOnCommit(() -> onContentsChanged(index));
    }
}
