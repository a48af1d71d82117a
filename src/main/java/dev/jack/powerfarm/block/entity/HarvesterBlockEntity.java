package dev.jack.powerfarm.block.entity;

import dev.jack.powerfarm.menu.HarvesterMenu;
import dev.jack.powerfarm.registry.ModBlockEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The Autonomous Harvester. Every {@link #CYCLE_TICKS} ticks it scans a 9x9 (radius 4) area
 * around itself, one block below to one block above, and harvests up to
 * {@link #MAX_HARVESTS_PER_CYCLE} fully-grown crops. Each harvested crop is reset to age 0
 * and its drops (minus one seed) go into an internal 9-slot buffer that pushes its outputs
 * every tick.
 *
 * Power: {@link #ENERGY_PER_HARVEST} is paid per crop harvested; there is no fixed per-cycle
 * cost.
 */
public class HarvesterBlockEntity extends MachineBlockEntity {
    /**
     * Energy is drawn only per harvested crop. A cycle that finds no ripe crop costs nothing.
     */
    public static final int CAPACITY = 2000;
    public static final int MAX_RECEIVE_PER_TICK = 32;
    public static final int CYCLE_TICKS = 100;
    public static final int ENERGY_PER_HARVEST = 100;
    public static final int MAX_HARVESTS_PER_CYCLE = 3;
    public static final int RADIUS = 4;
    public static final int OUTPUT_SLOTS = 9;

    public static final int DATA_ENERGY = 0;
    public static final int DATA_COUNT = 1;

    private int cooldown;

    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            // Only index DATA_ENERGY carries a value, the stored energy cast to int. Any other
            // index reads 0.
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

    public HarvesterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.HARVESTER, pos, state, OUTPUT_SLOTS, CAPACITY, MAX_RECEIVE_PER_TICK, 0);
    }

    @Override
    public int[] outputSlots() {
        // Slots 0 to 8 are all outputs and there is no input slot, so the whole buffer drains
        // through pushOutputs.
        int[] slots = new int[OUTPUT_SLOTS];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = i;
        }
        return slots;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, HarvesterBlockEntity harvester) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        // Pushing runs every tick, before the cooldown check, so the buffer keeps emptying between
        // cycles.
        harvester.pushOutputs(serverLevel);

        // The cycle runs when the counter reaches CYCLE_TICKS. At 100 ticks that is once every 5
        // seconds at 20 ticks per second.
        if (++harvester.cooldown < CYCLE_TICKS) {
            return;
        }
        harvester.cooldown = 0;

        int harvested = 0;
        // The scan covers 81 columns of 3 blocks (243 positions). It stops once
        // MAX_HARVESTS_PER_CYCLE crops are taken, so columns toward negative x and z get picked
        // first.
        for (int dx = -RADIUS; dx <= RADIUS && harvested < MAX_HARVESTS_PER_CYCLE; dx++) {
            for (int dz = -RADIUS; dz <= RADIUS && harvested < MAX_HARVESTS_PER_CYCLE; dz++) {
                // Scan each column from one below to one above; at most one crop per column.
                for (int dy = -1; dy <= 1; dy++) {
                    // Energy is checked before every position, not only at crops. Dropping below
                    // ENERGY_PER_HARVEST ends the cycle at once, and the lit state still reflects
                    // any earlier harvests.
                    if (harvester.energy.amount < ENERGY_PER_HARVEST) {
                        harvester.setLit(harvested > 0);
                        return;
                    }
                    BlockPos target = pos.offset(dx, dy, dz);
                    if (harvester.harvest(serverLevel, target)) {
                        harvested++;
                        break;
                    }
                }
            }
        }
        harvester.setLit(harvested > 0);
    }

    /** Attempts to harvest the given position if it holds a fully-grown crop and there is
     *  room in the output buffer for the resulting drops. Returns true if it harvested. */
    private boolean harvest(ServerLevel level, BlockPos target) {
        BlockState state = level.getBlockState(target);
        if (!(state.getBlock() instanceof CropBlock crop) || !crop.isMaxAge(state)) {
            return false;
        }

        List<ItemStack> drops = Block.getDrops(state, level, target, null);
        // Remove exactly one seed's worth, since the block itself gets reset to age 0 below.
        for (ItemStack drop : drops) {
            // Only the first drop whose item places this crop block loses one. A seed stack of 3
            // becomes 2, and a stack of 1 becomes empty and is removed below. If no drop matches,
            // nothing is taken.
            if (Block.byItem(drop.getItem()) == crop) {
                drop.shrink(1);
                break;
            }
        }
        drops.removeIf(ItemStack::isEmpty);
        // Room is checked before anything changes. When the buffer is full, the crop stays grown
        // and no energy is spent, and the scan moves on to the next height in the column.
        if (!canFitAll(drops)) {
            return false;
        }

        level.setBlock(target, crop.getStateForAge(0), Block.UPDATE_ALL);
        drops.forEach(this::insertStack);
        energy.amount -= ENERGY_PER_HARVEST;
        // Each harvest has a 1 in 4 chance of granting one experience point.
        if (level.getRandom().nextFloat() < 0.25F) {
            addXp(1);
        }
        setChanged();
        return true;
    }

    /**
     * This simulates insertion on copies, in the same slot order as insertStack, so a true result
     * means insertStack can place every drop. Several drops of the same item share the room they
     * fill on the copies.
     */
    private boolean canFitAll(List<ItemStack> drops) {
        ItemStack[] copies = new ItemStack[items.size()];
        for (int i = 0; i < items.size(); i++) {
            copies[i] = items.get(i).copy();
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

    /**
     * This fills the earliest matching or empty slot first and shrinks the given stack as it goes.
     * Callers check space with canFitAll beforehand.
     */
    private void insertStack(ItemStack stack) {
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            ItemStack slot = items.get(i);
            if (slot.isEmpty()) {
                items.set(i, stack.copy());
                stack.setCount(0);
            } else if (ItemStack.isSameItemSameComponents(slot, stack)) {
                int movable = Math.min(slot.getMaxStackSize() - slot.getCount(), stack.getCount());
                slot.grow(movable);
                stack.shrink(movable);
            }
        }
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.powerfarm.harvester");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new HarvesterMenu(containerId, playerInventory, this, data);
    }

    /**
     * This is the client-side holder. It has DATA_COUNT slots that the menu fills from the
     * server's data.
     */
    public static ContainerData clientData() {
        return new SimpleContainerData(DATA_COUNT);
    }
}
