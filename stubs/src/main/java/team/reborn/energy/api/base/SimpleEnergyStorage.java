// Stand-in for the Team Reborn Energy API's SimpleEnergyStorage: a transactional buffer with rate limits.
package team.reborn.energy.api.base;

import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.fabricmc.fabric.api.transfer.v1.transaction.base.SnapshotParticipant;
import team.reborn.energy.api.EnergyStorage;

public class SimpleEnergyStorage extends SnapshotParticipant<Long> implements EnergyStorage {
    public long amount = 0;
    public final long capacity;
    public final long maxInsert;
    public final long maxExtract;

    public SimpleEnergyStorage(long capacity, long maxInsert, long maxExtract) {
        this.capacity = capacity;
        this.maxInsert = maxInsert;
        this.maxExtract = maxExtract;
    }

    @Override
    public boolean supportsInsertion() {
        return this.maxInsert > 0;
    }

    @Override
    public long insert(long maxAmount, TransactionContext transaction) {
        // A negative maxAmount gives 0 in this stub; the library's class throws instead.
        long inserted = Math.min(this.maxInsert, Math.min(maxAmount, this.capacity - this.amount));
        if (inserted <= 0) return 0;
        updateSnapshots(transaction);
        this.amount += inserted;
        return inserted;
    }

    @Override
    public boolean supportsExtraction() {
        return this.maxExtract > 0;
    }

    @Override
    public long extract(long maxAmount, TransactionContext transaction) {
        // A negative maxAmount gives 0 in this stub; the library's class throws instead.
        long extracted = Math.min(this.maxExtract, Math.min(maxAmount, this.amount));
        if (extracted <= 0) return 0;
        updateSnapshots(transaction);
        this.amount -= extracted;
        return extracted;
    }

    @Override
    public long getAmount() {
        return this.amount;
    }

    @Override
    public long getCapacity() {
        return this.capacity;
    }

    @Override
    protected Long createSnapshot() {
        return this.amount;
    }

    @Override
    protected void readSnapshot(Long snapshot) {
        this.amount = snapshot;
    }
}
