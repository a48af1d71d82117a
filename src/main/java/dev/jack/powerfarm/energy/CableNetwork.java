package dev.jack.powerfarm.energy;

import dev.jack.powerfarm.block.entity.MachineBlockEntity;
import dev.jack.powerfarm.registry.ModBlocks;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

import team.reborn.energy.api.EnergyStorage;
import team.reborn.energy.api.EnergyStorageUtil;

/**
 * Pushes energy from a source out over connected copper cables and machines,
 * splitting it evenly between all neighbours that still have room.
 */
public final class CableNetwork {
    /**
     * Caps how many cables and machines are expanded. Blocks next to the capped frontier can still
     * be picked up as receivers.
     */
    private static final int MAX_NODES = 256;

    private CableNetwork() {}

    public static void distribute(ServerLevel level, BlockPos sourcePos, EnergyStorage source) {
        // An empty source has nothing to share, so the walk is skipped.
        if (source.getAmount() <= 0) return;

        /* BFS from the source through cables and machines, collecting receivers */
        List<EnergyStorage> receivers = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>();
        seen.add(sourcePos);
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(sourcePos);
        int nodes = 0;

        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            for (Direction d : Direction.values()) {
                BlockPos next = pos.relative(d);
                // The source is pre-added to seen, so it is never its own receiver. Every other
                // position is checked at most once.
                if (!seen.add(next)) continue;

                BlockState state = level.getBlockState(next);
                boolean isCable = state.is(ModBlocks.COPPER_CABLE);
                boolean isMachine = level.getBlockEntity(next) instanceof MachineBlockEntity;

                /* Anything on this side that accepts energy and is not full. */
                EnergyStorage recv = EnergyStorage.SIDED.find(level, next, d.getOpposite());
                // Full storages are left out so they don't take a share of the budget.
                if (recv != null && recv.supportsInsertion() && recv.getAmount() < recv.getCapacity()) {
                    receivers.add(recv);
                }

                // Only cables and machines carry the walk further. Other receivers are end points,
                // and a machine can be both a receiver and a node.
                if ((isCable || isMachine) && nodes < MAX_NODES) {
                    queue.add(next);
                    nodes++;
                }
            }
        }
        if (receivers.isEmpty()) return;

        /* Even share per receiver, all moved in one transaction. */
        long budget = source.getAmount();
        // The remainder of the integer division stays in the source. For example, 10 over 3
        // receivers moves 3 each and keeps 1. With fewer units than receivers, each share is 1 and
        // later moves find the source empty.
        long share = Math.max(1, budget / receivers.size());

        // All moves share one outer transaction. If anything throws before commit, closing it
        // aborts every move.
        try (Transaction tx = Transaction.openOuter()) {
            for (EnergyStorage recv : receivers) {
                EnergyStorageUtil.move(source, recv, share, tx);
            }
            tx.commit();
        }
    }
}
