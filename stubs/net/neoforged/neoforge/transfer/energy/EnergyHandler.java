// Stand-in for NeoForge's EnergyHandler: a block's energy storage.
package net.neoforged.neoforge.transfer.energy;

import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public interface EnergyHandler {
    // Returns how much energy was accepted; undone if the transaction is not committed.
    int insert(int amount, TransactionContext transaction);
}
