// Stand-in for the Team Reborn Energy API's EnergyStorageUtil: moves energy between two storages.
package team.reborn.energy.api;

import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public final class EnergyStorageUtil {
    private EnergyStorageUtil() {
    }

    /** Moves up to maxAmount: as much as the source gives and the target takes. Returns what moved. */
    public static long move(EnergyStorage from, EnergyStorage to, long maxAmount, TransactionContext transaction) {
        long offered;
        try (Transaction trial = open(transaction)) {
            offered = from.extract(maxAmount, trial);
        }
        try (Transaction moving = open(transaction)) {
            long accepted = to.insert(offered, moving);
            if (accepted > 0 && from.extract(accepted, moving) == accepted) {
                moving.commit();
                return accepted;
            }
        }
        return 0;
    }

    private static Transaction open(TransactionContext parent) {
        return parent == null ? Transaction.openOuter() : Transaction.openNested(parent);
    }
}
