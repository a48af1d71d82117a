// Stand-in for Fabric's Transaction: outer and nested transactions; closing without a commit aborts.
package net.fabricmc.fabric.api.transfer.v1.transaction;

import java.util.ArrayList;
import java.util.List;

public final class Transaction implements TransactionContext, AutoCloseable {
    /**
     * One stack shared by all threads, while Fabric keeps open transactions per thread.
     */
    private static final List<Transaction> OPEN = new ArrayList<>();

    private final int depth;
    private final List<CloseCallback> callbacks = new ArrayList<>();
    private boolean closed;

    private Transaction(int depth) {
        this.depth = depth;
    }

    public static Transaction openOuter() {
        if (!OPEN.isEmpty()) throw new IllegalStateException("An outer transaction is already open");
        return push();
    }

    public static Transaction openNested(TransactionContext parent) {
        if (OPEN.isEmpty() || OPEN.getLast() != parent) throw new IllegalStateException("The parent is not the innermost open transaction");
        return push();
    }

    private static Transaction push() {
        Transaction transaction = new Transaction(OPEN.size());
        OPEN.add(transaction);
        return transaction;
    }

    public void commit() {
        finish(Result.COMMITTED);
    }

    public void abort() {
        finish(Result.ABORTED);
    }

    @Override
    public void close() {
        if (!this.closed) abort();
    }

    private void finish(Result result) {
        if (this.closed || OPEN.getLast() != this) throw new IllegalStateException("Not the innermost open transaction");
        this.closed = true;
        OPEN.removeLast();
        for (CloseCallback callback : this.callbacks.reversed()) callback.onClose(this, result);
    }

    @Override
    public int nestingDepth() {
        return this.depth;
    }

    @Override
    public TransactionContext getOpenTransaction(int nestingDepth) {
        return OPEN.get(nestingDepth);
    }

    @Override
    public void addCloseCallback(CloseCallback callback) {
        this.callbacks.add(callback);
    }
}
