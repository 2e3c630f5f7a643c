// Stand-in for NeoForge's ResourceHandler: indexed storage of resources with amounts; insert/extract take part in a transaction.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public interface ResourceHandler<T extends Resource> {
    int size();

    T getResource(int index);

    long getAmountAsLong(int index);

    default int getAmountAsInt(int index) { return (int) Math.min(Integer.MAX_VALUE, getAmountAsLong(index)); }

    long getCapacityAsLong(int index, T resource);

    boolean isValid(int index, T resource);

    // Returns how much was inserted; undone if the transaction is not committed.
    int insert(int index, T resource, int amount, TransactionContext transaction);

    // Returns how much was extracted; undone if the transaction is not committed.
    int extract(int index, T resource, int amount, TransactionContext transaction);
}
