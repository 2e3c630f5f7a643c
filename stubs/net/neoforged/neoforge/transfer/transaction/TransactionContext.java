// Stand-in for NeoForge's TransactionContext: the open transaction changes are made in.
package net.neoforged.neoforge.transfer.transaction;

public interface TransactionContext {
    // Undoes one change when the transaction closes without commit (undo actions run newest first).
    void addRollback(Runnable undo);

    // Runs once the transaction commits (e.g. marking a container changed).
    void addOnCommit(Runnable action);
}
