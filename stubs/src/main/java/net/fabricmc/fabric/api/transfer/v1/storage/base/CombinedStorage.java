// Stand-in for Fabric's CombinedStorage: several storages as one, tried in order.
package net.fabricmc.fabric.api.transfer.v1.storage.base;

import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public class CombinedStorage<T, S extends Storage<T>> implements Storage<T> {
    public final List<S> parts;

    public CombinedStorage(List<S> parts) {
        this.parts = parts;
    }

    @Override
    public boolean supportsInsertion() {
        return this.parts.stream().anyMatch(Storage::supportsInsertion);
    }

    @Override
    public long insert(T resource, long maxAmount, TransactionContext transaction) {
        long done = 0;
        // Keeps calling parts after maxAmount is reached and checks no arguments; Fabric stops
        // early and rejects blank or negative input.
        for (S part : this.parts) done += part.insert(resource, maxAmount - done, transaction);
        return done;
    }

    @Override
    public boolean supportsExtraction() {
        return this.parts.stream().anyMatch(Storage::supportsExtraction);
    }

    @Override
    public long extract(T resource, long maxAmount, TransactionContext transaction) {
        long done = 0;
        for (S part : this.parts) done += part.extract(resource, maxAmount - done, transaction);
        return done;
    }
}
