// Stand-in for Fabric's InventoryStorage: a container seen through one face, with the WorldlyContainer
// rules; inserts fill matching stacks first, then empty slots.
package net.fabricmc.fabric.api.transfer.v1.item;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.fabricmc.fabric.api.transfer.v1.transaction.base.SnapshotParticipant;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;

public final class InventoryStorage extends SnapshotParticipant<List<ItemStack>> implements Storage<ItemVariant> {
    private final Container container;
    private final Direction side;

    private InventoryStorage(Container container, Direction side) {
        this.container = container;
        this.side = side;
    }

    /**
     * Returns a new wrapper on each call; Fabric's of caches one wrapper per container and side.
     */
    public static InventoryStorage of(Container container, Direction side) {
        return new InventoryStorage(container, side);
    }

    private int[] slots() {
        return this.container instanceof WorldlyContainer worldly && this.side != null
                ? worldly.getSlotsForFace(this.side) : IntStream.range(0, this.container.getContainerSize()).toArray();
    }

    @Override
    public long insert(ItemVariant resource, long maxAmount, TransactionContext transaction) {
        ItemStack probe = resource.toStack(1);
        long done = 0;
        for (boolean emptySlots : new boolean[] {false, true}) {
            for (int slot : slots()) {
                ItemStack held = this.container.getItem(slot);
                if (done >= maxAmount || held.isEmpty() != emptySlots || !held.isEmpty() && !resource.matches(held)) continue;
                if (!this.container.canPlaceItem(slot, probe)) continue;
                if (this.container instanceof WorldlyContainer worldly && !worldly.canPlaceItemThroughFace(slot, probe, this.side)) continue;
                int amount = (int) Math.min(this.container.getMaxStackSize(probe) - held.getCount(), maxAmount - done);
                if (amount <= 0) continue;
                updateSnapshots(transaction);
                if (held.isEmpty()) this.container.setItem(slot, resource.toStack(amount));
                else held.grow(amount);
                done += amount;
            }
        }
        return done;
    }

    @Override
    public long extract(ItemVariant resource, long maxAmount, TransactionContext transaction) {
        long done = 0;
        for (int slot : slots()) {
            ItemStack held = this.container.getItem(slot);
            if (done >= maxAmount || held.isEmpty() || !resource.matches(held)) continue;
            if (this.container instanceof WorldlyContainer worldly && !worldly.canTakeItemThroughFace(slot, held, this.side)) continue;
            int amount = (int) Math.min(held.getCount(), maxAmount - done);
            updateSnapshots(transaction);
            held.shrink(amount);
            done += amount;
        }
        return done;
    }

    @Override
    protected List<ItemStack> createSnapshot() {
        List<ItemStack> copies = new ArrayList<>();
        for (int slot = 0; slot < this.container.getContainerSize(); slot++) copies.add(this.container.getItem(slot).copy());
        return copies;
    }

    @Override
    protected void readSnapshot(List<ItemStack> snapshot) {
        for (int slot = 0; slot < snapshot.size(); slot++) this.container.setItem(slot, snapshot.get(slot));
    }

    @Override
    protected void onFinalCommit() {
        this.container.setChanged();
    }
}
