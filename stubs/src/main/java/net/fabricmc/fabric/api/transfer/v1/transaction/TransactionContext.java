// Stand-in for Fabric's TransactionContext: an open transaction that participants register with.
package net.fabricmc.fabric.api.transfer.v1.transaction;

public interface TransactionContext {
    int nestingDepth();

    TransactionContext getOpenTransaction(int nestingDepth);

    void addCloseCallback(CloseCallback callback);

    enum Result {
        ABORTED, COMMITTED;

        public boolean wasAborted() {
            return this == ABORTED;
        }
    }

    @FunctionalInterface
    interface CloseCallback {
        void onClose(TransactionContext transaction, Result result);
    }
}
