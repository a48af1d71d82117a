// Stand-in for Fabric's SnapshotParticipant: one snapshot per transaction level, restored on abort, handed
// to the parent on a nested commit, onFinalCommit after the outer commit.
package net.fabricmc.fabric.api.transfer.v1.transaction.base;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public abstract class SnapshotParticipant<T> {
    private final List<T> snapshots = new ArrayList<>();

    protected abstract T createSnapshot();

    protected abstract void readSnapshot(T snapshot);

    protected void onFinalCommit() {
    }

    public void updateSnapshots(TransactionContext transaction) {
        int depth = transaction.nestingDepth();
        while (this.snapshots.size() <= depth) this.snapshots.add(null);
        if (this.snapshots.get(depth) == null) {
            this.snapshots.set(depth, createSnapshot());
            transaction.addCloseCallback(this::onClose);
        }
    }

    private void onClose(TransactionContext transaction, TransactionContext.Result result) {
        int depth = transaction.nestingDepth();
        T snapshot = this.snapshots.set(depth, null);
        if (result.wasAborted()) {
            readSnapshot(snapshot);
        } else if (depth > 0) {
            if (this.snapshots.get(depth - 1) == null) {
                this.snapshots.set(depth - 1, snapshot);
                transaction.getOpenTransaction(depth - 1).addCloseCallback(this::onClose);
            }
        } else {
            // Runs inside this close callback, possibly before other callbacks; Fabric defers it
            // to an outer-close callback that runs once every callback is done.
            onFinalCommit();
        }
    }
}
