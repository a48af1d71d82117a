// Stand-in for Fabric's SingleSlotStorage: one resource and its amount.
package net.fabricmc.fabric.api.transfer.v1.storage.base;

import net.fabricmc.fabric.api.transfer.v1.storage.Storage;

public interface SingleSlotStorage<T> extends Storage<T> {
    boolean isResourceBlank();

    T getResource();

    long getAmount();

    long getCapacity();
}
