package dev.jack.powerfarm.block.entity;

import dev.jack.powerfarm.menu.LumberStationMenu;
import dev.jack.powerfarm.registry.ModBlockEntities;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

/**
 * The Autonomous Lumber Station. Every cycle it does, in order: pulls nearby item drops
 * into its own inventory, fells one log of a tree found in its 11x11x4 work area, clears a
 * few orphaned leaves nearby, and plants one sapling from its sapling slot at a spot with no
 * other sapling or log close by.
 *
 * Power: {@link #ENERGY_PER_LOG} per log felled, {@link #ENERGY_PER_LEAF} per orphaned leaf
 * cleared and {@link #ENERGY_PER_PLANT} per sapling planted.
 */
public class LumberStationBlockEntity extends MachineBlockEntity {
    public static final int CAPACITY = 2000;
    public static final int MAX_RECEIVE_PER_TICK = 32;
    public static final int ENERGY_PER_LOG = 20;
    public static final int ENERGY_PER_PLANT = 10;
    public static final int ENERGY_PER_LEAF = 2;
    // Maximum number of orphaned-leaf blocks cleared in a single cycle.
    public static final int LEAVES_PER_CYCLE = 8;
    public static final int CYCLE_TICKS = 20;
    public static final int RADIUS = 5;
    public static final int MAX_TREE_LOGS = 128;
    // Minimum number of non-persistent leaves touching a log cluster for it to count as a tree.
    public static final int MIN_NATURAL_LEAVES = 3;

    public static final int SLOT_SAPLING = 0;
    public static final int OUTPUT_START = 1;
    public static final int OUTPUT_SLOTS = 9;
    /**
     * One sapling slot plus the OUTPUT_SLOTS output slots, indices 1 to 9.
     */
    public static final int SLOT_COUNT = 10;

    public static final int DATA_ENERGY = 0;
    public static final int DATA_COUNT = 1;

    private int cooldown;
    /** Positions of the current tree's logs, sorted highest-first. */
    private final ArrayDeque<BlockPos> fellQueue = new ArrayDeque<>();
    /** Log positions already found not to belong to a tree; skipped by future scans. */
    private final Set<BlockPos> ignored = new HashSet<>();

    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return index == DATA_ENERGY ? (int) energy.getAmount() : 0;
        }

        @Override
        public void set(int index, int value) {
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    public LumberStationBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.LUMBER_STATION, pos, state, SLOT_COUNT, CAPACITY, MAX_RECEIVE_PER_TICK, 0);
    }

    @Override
    protected int[] inputSlots() {
        return new int[]{SLOT_SAPLING};
    }

    @Override
    public int[] outputSlots() {
        int[] slots = new int[OUTPUT_SLOTS];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = OUTPUT_START + i;
        }
        return slots;
    }

    @Override
    public boolean isValidForSlot(int slot, ItemStack stack) {
        // Only the sapling slot is restricted. Every other slot passes this check.
        return slot != SLOT_SAPLING || isSapling(stack);
    }

    private static boolean isSapling(ItemStack stack) {
        return Block.byItem(stack.getItem()) instanceof SaplingBlock;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, LumberStationBlockEntity station) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        // Outputs are pushed every tick, outside the cycle cooldown.
        station.pushOutputs(serverLevel);

        if (++station.cooldown < CYCLE_TICKS) {
            return;
        }
        station.cooldown = 0;

        // Vacuuming runs first, so items dropped since the last cycle are already stored before
        // the felling and planting checks.
        station.vacuum(serverLevel);
        // findTree runs only when fellNext broke nothing and no log waits in the queue, so a tree
        // held up by energy or space is not queued again. findTree itself breaks at most one log
        // through fellNext, so a cycle never fells more than one log.
        boolean fell = station.fellNext(serverLevel) || station.fellQueue.isEmpty() && station.findTree(serverLevel);
        boolean cleared = station.clearOrphanedLeaves(serverLevel);
        boolean planted = station.plant(serverLevel);

        station.setLit(fell || cleared || planted);
    }

    /** Pulls item entities around the station into its inventory; saplings go to the
     *  sapling slot first, and whatever doesn't fit stays in the world. */
    private void vacuum(ServerLevel level) {
        // The box is the station's block inflated by 7, 12 and 7. That makes a 15x25x15 area.
        AABB area = new AABB(worldPosition).inflate(RADIUS + 2, 12, RADIUS + 2);
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, area, Entity::isAlive);
        for (ItemEntity entity : drops) {
            // The loop works on a copy. Afterwards the entity is removed if everything was taken,
            // or otherwise keeps the remainder.
            ItemStack stack = entity.getItem().copy();
            insertCollected(stack);
            if (stack.isEmpty()) {
                entity.discard();
            } else {
                entity.setItem(stack);
            }
        }
    }

    private void insertCollected(ItemStack stack) {
        // Saplings fill the sapling slot first. Anything left over falls through to the output
        // slots.
        if (isSapling(stack)) {
            ItemStack slot = items.get(SLOT_SAPLING);
            if (slot.isEmpty()) {
                items.set(SLOT_SAPLING, stack.copy());
                stack.setCount(0);
                setChanged();
            } else if (ItemStack.isSameItemSameComponents(slot, stack)) {
                int movable = Math.min(slot.getMaxStackSize() - slot.getCount(), stack.getCount());
                if (movable > 0) {
                    slot.grow(movable);
                    stack.shrink(movable);
                    setChanged();
                }
            }
        }
        if (!stack.isEmpty()) {
            insertOutput(stack);
        }
    }

    /** Breaks up to {@link #LEAVES_PER_CYCLE} non-persistent leaves at the maximum distance
     *  from any log in the area above the station, paying {@link #ENERGY_PER_LEAF} each. */
    private boolean clearOrphanedLeaves(ServerLevel level) {
        int cleared = 0;
        // The scan covers 15x15x15 positions from the station's level upward, checking energy
        // before each one.
        for (int dy = 0; dy <= 14 && cleared < LEAVES_PER_CYCLE; dy++) {
            for (int dx = -7; dx <= 7 && cleared < LEAVES_PER_CYCLE; dx++) {
                for (int dz = -7; dz <= 7 && cleared < LEAVES_PER_CYCLE; dz++) {
                    if (energy.amount < ENERGY_PER_LEAF) {
                        return cleared > 0;
                    }
                    BlockPos target = worldPosition.offset(dx, dy, dz);
                    BlockState targetState = level.getBlockState(target);
                    // Only natural (non-persistent) leaves at distance 7 or more are taken. That
                    // is the leaf distance value used for leaves not connected to a log.
                    if (targetState.is(BlockTags.LEAVES)
                            && targetState.hasProperty(BlockStateProperties.PERSISTENT)
                            && !targetState.getValue(BlockStateProperties.PERSISTENT)
                            && targetState.hasProperty(BlockStateProperties.DISTANCE)
                            && targetState.getValue(BlockStateProperties.DISTANCE) >= 7) {
                        // Drops are gathered before destroyBlock, which is told to drop nothing.
                        // Sapling drops go through insertCollected, so they can refill the sapling
                        // slot.
                        List<ItemStack> drops = Block.getDrops(targetState, level, target, null);
                        // As with logs, a leaf whose drops would have nowhere to go is left standing.
                        if (!canFitAll(drops)) {
                            continue;
                        }
                        level.destroyBlock(target, false);
                        // The drops go into the inventory instead of into the world.
                        drops.forEach(this::insertCollected);
                        energy.amount -= ENERGY_PER_LEAF;
                        cleared++;
                        setChanged();
                    }
                }
            }
        }
        return cleared > 0;
    }

    private boolean fellNext(ServerLevel level) {
        while (!fellQueue.isEmpty()) {
            BlockPos target = fellQueue.peekFirst();
            BlockState targetState = level.getBlockState(target);
            // A head position that is no longer a log is dropped at no cost, and the next one is
            // tried in the same call.
            if (!targetState.is(BlockTags.LOGS)) {
                // This log is already gone; skip it without holding up the rest of the queue.
                fellQueue.pollFirst();
                continue;
            }
            if (energy.amount < ENERGY_PER_LOG) {
                // Wait until there is enough energy for a whole log.
                return false;
            }

            List<ItemStack> drops = Block.getDrops(targetState, level, target, null);
            // The log stays at the head of the queue, so the same log is retried next cycle.
            if (!canFitAll(drops)) {
                // Wait for space rather than break a log whose drops would have
                // nowhere to go.
                return false;
            }

            // The log is removed from the queue only after the energy and space checks pass.
            fellQueue.pollFirst();
            level.destroyBlock(target, false);
            drops.forEach(this::insertOutput);
            energy.amount -= ENERGY_PER_LOG;
            setChanged();
            return true;
        }
        return false;
    }

    /** Scans the work area (skipping ignored positions) for log blocks and evaluates the
     *  first cluster found. If it qualifies as a tree, its logs are queued (sorted
     *  highest-first) and the first is broken immediately via {@link #fellNext}; otherwise
     *  the starting log is added to the ignore set so it isn't examined again. */
    private boolean findTree(ServerLevel level) {
        // The work area is 11x11 columns by 4 layers (484 positions), from one below the station
        // to two above.
        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                for (int dy = -1; dy <= 2; dy++) {
                    BlockPos base = worldPosition.offset(dx, dy, dz);
                    // Positions in ignored are skipped for as long as they stay in the set, even
                    // if a tree later grows there.
                    if (ignored.contains(base) || !level.getBlockState(base).is(BlockTags.LOGS)) {
                        continue;
                    }

                    List<BlockPos> logs = collectTree(level, base);
                    if (logs != null) {
                        // Logs are sorted highest first, so the top of the tree is felled before
                        // its base.
                        logs.sort((a, b) -> Integer.compare(b.getY(), a.getY()));
                        fellQueue.addAll(logs);
                        // The first log of a newly found tree is broken in the same cycle.
                        return fellNext(level);
                    }

                    // Not a tree: remember this log so later scans skip it.
                    ignored.add(base);
                }
            }
        }
        return false;
    }

    /** Returns every log reachable from start (26-neighborhood) if the cluster qualifies as a
     *  naturally-grown tree, or null if it has more than {@link #MAX_TREE_LOGS} logs or fewer
     *  than {@link #MIN_NATURAL_LEAVES} natural leaves touching it. */
    private List<BlockPos> collectTree(ServerLevel level, BlockPos start) {
        List<BlockPos> logs = new ArrayList<>();
        Set<BlockPos> visited = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(start);
        // The start is marked visited so the neighbour loop never queues it again.
        visited.add(start);
        int naturalLeaves = 0;

        while (!queue.isEmpty()) {
            BlockPos current = queue.poll();
            BlockState currentState = level.getBlockState(current);
            if (currentState.is(BlockTags.LOGS)) {
                logs.add(current);
                // The check fails on the 129th log, so a cluster of exactly MAX_TREE_LOGS logs
                // still qualifies.
                if (logs.size() > MAX_TREE_LOGS) {
                    return null;
                }
                for (int ox = -1; ox <= 1; ox++) {
                    for (int oy = -1; oy <= 1; oy++) {
                        for (int oz = -1; oz <= 1; oz++) {
                            BlockPos next = current.offset(ox, oy, oz);
                            // visited also records leaves, so a leaf touching several logs is
                            // counted once. The offset (0,0,0) is current itself, which is already
                            // visited.
                            if (!visited.add(next)) {
                                continue;
                            }
                            BlockState nextState = level.getBlockState(next);
                            if (nextState.is(BlockTags.LOGS)) {
                                queue.add(next);
                            } else if (nextState.is(BlockTags.LEAVES)
                                    && nextState.hasProperty(BlockStateProperties.PERSISTENT)
                                    && !nextState.getValue(BlockStateProperties.PERSISTENT)) {
                                naturalLeaves++;
                            }
                        }
                    }
                }
            }
        }

        // For example, a trunk touching only 2 natural leaves is rejected and ends up in ignored.
        if (naturalLeaves < MIN_NATURAL_LEAVES) {
            return null;
        }
        return logs;
    }

    /** Plants one sapling from the sapling slot if there's enough energy and an empty spot
     *  where it can survive with no other sapling or log close by. */
    private boolean plant(ServerLevel level) {
        ItemStack saplingStack = items.get(SLOT_SAPLING);
        // An empty slot fails isSapling, so nothing is planted without stock.
        if (!isSapling(saplingStack) || energy.amount < ENERGY_PER_PLANT) {
            return false;
        }
        Block saplingBlock = Block.byItem(saplingStack.getItem());

        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                // Spots are checked at the station's level and one below, scanning toward negative
                // x and z first.
                for (int dy = -1; dy <= 0; dy++) {
                    BlockPos target = worldPosition.offset(dx, dy, dz);
                    BlockState saplingState = saplingBlock.defaultBlockState();
                    // The spot must be air, and the sapling's default state must be able to
                    // survive there.
                    boolean canPlace = level.getBlockState(target).isAir()
                            && saplingState.canSurvive(level, target);
                    if (!canPlace || !isWellSpaced(level, target)) {
                        continue;
                    }

                    level.setBlock(target, saplingState, Block.UPDATE_ALL);
                    // This shrinks the stored stack in the sapling slot itself.
                    saplingStack.shrink(1);
                    energy.amount -= ENERGY_PER_PLANT;
                    setChanged();
                    return true;
                }
            }
        }
        return false;
    }

    /** True if there is no sapling or log in the 5x5x2 area around the target, not counting
     *  the target's own column. */
    private boolean isWellSpaced(ServerLevel level, BlockPos target) {
        // The check covers 48 positions, a 5x5 square over two layers minus the target column, at
        // the target's level and one above.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                for (int dy = 0; dy <= 1; dy++) {
                    if (dx == 0 && dz == 0) {
                        continue;
                    }
                    BlockState nearby = level.getBlockState(target.offset(dx, dy, dz));
                    if (nearby.getBlock() instanceof SaplingBlock || nearby.is(BlockTags.LOGS)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * This simulates insertion on copies of output slots 1 to 9 only, in the same order as
     * insertOutput. The sapling slot is never counted as room.
     */
    private boolean canFitAll(List<ItemStack> drops) {
        ItemStack[] copies = new ItemStack[OUTPUT_SLOTS];
        for (int i = 0; i < OUTPUT_SLOTS; i++) {
            copies[i] = items.get(OUTPUT_START + i).copy();
        }
        for (ItemStack drop : drops) {
            int remaining = drop.getCount();
            for (int i = 0; i < copies.length && remaining > 0; i++) {
                if (copies[i].isEmpty()) {
                    copies[i] = drop.copyWithCount(remaining);
                    remaining = 0;
                } else if (ItemStack.isSameItemSameComponents(copies[i], drop)) {
                    int room = copies[i].getMaxStackSize() - copies[i].getCount();
                    int movable = Math.min(room, remaining);
                    copies[i].grow(movable);
                    remaining -= movable;
                }
            }
            if (remaining > 0) {
                return false;
            }
        }
        return true;
    }

    private void insertOutput(ItemStack stack) {
        // Output starts at OUTPUT_START, so felled logs never land in the sapling slot.
        for (int i = OUTPUT_START; i < SLOT_COUNT && !stack.isEmpty(); i++) {
            ItemStack slot = items.get(i);
            if (slot.isEmpty()) {
                items.set(i, stack.copy());
                stack.setCount(0);
                setChanged();
            } else if (ItemStack.isSameItemSameComponents(slot, stack)) {
                int movable = Math.min(slot.getMaxStackSize() - slot.getCount(), stack.getCount());
                if (movable > 0) {
                    slot.grow(movable);
                    stack.shrink(movable);
                    setChanged();
                }
            }
        }
    }

    @Override
    protected void saveAdditional(ValueOutput out) {
        super.saveAdditional(out);
        // Each position is stored as three ints. For example, 4 queued logs become 12 ints, in
        // queue order.
        int[] packed = new int[fellQueue.size() * 3];
        int i = 0;
        for (BlockPos p : fellQueue) {
            packed[i++] = p.getX();
            packed[i++] = p.getY();
            packed[i++] = p.getZ();
        }
        out.putIntArray("FellQueue", packed);
    }

    @Override
    protected void loadAdditional(ValueInput in) {
        super.loadAdditional(in);
        fellQueue.clear();
        int[] packed = in.getIntArray("FellQueue").orElse(new int[0]);
        // A missing key gives an empty queue. Trailing ints that don't make a full triple are
        // ignored.
        for (int i = 0; i + 2 < packed.length; i += 3) {
            fellQueue.add(new BlockPos(packed[i], packed[i + 1], packed[i + 2]));
        }
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.powerfarm.lumber_station");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new LumberStationMenu(containerId, playerInventory, this, data);
    }

    public static ContainerData clientData() {
        return new SimpleContainerData(DATA_COUNT);
    }
}
