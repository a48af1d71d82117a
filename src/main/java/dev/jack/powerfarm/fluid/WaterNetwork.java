package dev.jack.powerfarm.fluid;

import dev.jack.powerfarm.block.FluidPipeBlock;
import dev.jack.powerfarm.block.entity.MachineBlockEntity;
import dev.jack.powerfarm.block.entity.WaterTankBlockEntity;
import dev.jack.powerfarm.registry.ModBlocks;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;

/**
 * Pushes a machine's tank contents through connected fluid pipes into
 * neighbouring fluid storages, and marks the pipes with the fluid they carry.
 */
public final class WaterNetwork {
    /**
     * Caps how many pipes are followed and repainted per call.
     */
    private static final int MAX_PIPES = 256;

    private WaterNetwork() {}

    public static void distribute(ServerLevel level, BlockPos sourcePos, MachineBlockEntity source,
                           boolean toTanks, int limit) {
        int avail = source.getWater();
        if (avail <= 0) return;
        /* The fluid the source holds decides which pipes it may use. */
        FluidPipeBlock.PipeFluid flowFluid = source.tankFluid() == Fluids.LAVA
                ? FluidPipeBlock.PipeFluid.LAVA : FluidPipeBlock.PipeFluid.WATER;

        List<Storage<FluidVariant>> receivers = new ArrayList<>();
        List<BlockPos> pipes = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>();
        seen.add(sourcePos);
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(sourcePos);

        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            for (Direction d : Direction.values()) {
                BlockPos next = pos.relative(d);
                // The source is pre-marked, so it is never a receiver. Each position is visited at
                // most once.
                if (!seen.add(next)) continue;

                BlockState state = level.getBlockState(next);
                if (state.is(ModBlocks.FLUID_PIPE)) {
                    /* Only follow pipes compatible with the flowing fluid. */
                    var pipeFluid = state.getValue(FluidPipeBlock.FLUID);
                    // Incompatible pipes are neither walked nor repainted. Past the cap, further
                    // pipes are skipped the same way.
                    if (FluidPipeBlock.compatible(pipeFluid, flowFluid) && pipes.size() < MAX_PIPES) {
                        queue.add(next);
                        pipes.add(next);
                    }
                    // Pipes themselves never receive fluid.
                    continue;
                }
                /* Water tanks are only filled when toTanks is set. */
                if (!toTanks && level.getBlockEntity(next) instanceof WaterTankBlockEntity) continue;

                // Non-pipe blocks are end points. The walk never continues through them, even when
                // they accept fluid.
                Storage<FluidVariant> recv = FluidStorage.SIDED.find(level, next, d.getOpposite());
                if (recv != null && recv.supportsInsertion()) {
                    receivers.add(recv);
                }
            }
        }
        /* Mark every reached pipe with the flowing fluid and recompute its connections. */
        for (BlockPos pipe : pipes) {
            BlockState pipeState = level.getBlockState(pipe);
            // Only pipes showing a different fluid are rewritten. UPDATE_ALL updates neighbours and
            // sends the change to clients. Repainting happens even when no receiver is found.
            if (pipeState.getValue(FluidPipeBlock.FLUID) != flowFluid) {
                BlockState painted = FluidPipeBlock.withRecomputedConnections(
                        pipeState.setValue(FluidPipeBlock.FLUID, flowFluid), level, pipe);
                level.setBlock(pipe, painted, Block.UPDATE_ALL);
            }
        }

        if (receivers.isEmpty()) return;

        /* Even share per receiver, capped by the limit and what the source holds
         * (1 mB = 81 droplets). */
        int transport = Math.min(limit, avail);
        // For example, a limit of 1000 with 500 available over 3 receivers gives 166 each. If
        // transport is below the receiver count, each gets 1 until the tank runs dry.
        int share = Math.max(1, transport / receivers.size());
        for (Storage<FluidVariant> recv : receivers) {
            // The tank is re-read each round because every committed insert drains it.
            int want = Math.min(share, source.getWater());
            if (want <= 0) break;
            try (Transaction tx = Transaction.openOuter()) {
                // Fabric fluid amounts are in droplets, 81 per mB. The multiply is done in long.
                long inserted = recv.insert(FluidVariant.of(source.tankFluid()),
                        want * MachineBlockEntity.DROPLETS_PER_MB, tx);
                // Integer division drops partial mB. Under 81 droplets inserted gives 0, the
                // transaction is left uncommitted and closing it undoes the insert.
                int mb = (int) (inserted / MachineBlockEntity.DROPLETS_PER_MB);
                if (mb > 0) {
                    // Each receiver has its own transaction, so an earlier committed insert stays
                    // even if a later one fails.
                    tx.commit();
                    source.drainWater(mb);
                }
            }
        }
    }
}
