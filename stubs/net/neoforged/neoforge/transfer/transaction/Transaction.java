// Stand-in for NeoForge's Transaction: groups resource changes; commit keeps them, closing without commit undoes them.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

public final class Transaction implements TransactionContext, AutoCloseable {
    private final List<Runnable> rollbacks = new ArrayList<>();
    private final List<Runnable> onCommit = new ArrayList<>();
    private boolean open = true;

    private Transaction() {}

    /**
     * This stub never refuses, while NeoForge's openRoot throws if another transaction is already
     * open on the same thread.
     */
    public static Transaction openRoot() { return new Transaction(); }

    @Override
    public void addRollback(Runnable undo) { check(); rollbacks.add(undo); }

    @Override
    public void addOnCommit(Runnable action) { check(); onCommit.add(action); }

    public void commit() {
        check();
        open = false;
        onCommit.forEach(Runnable::run);
    }

    @Override
    public void close() {
        if (!open) return;
        open = false;
        for (int i = rollbacks.size() - 1; i >= 0; i--) rollbacks.get(i).run();
    }

    private void check() {
        if (!open) throw new IllegalStateException("Transaction is already closed");
    }
}
