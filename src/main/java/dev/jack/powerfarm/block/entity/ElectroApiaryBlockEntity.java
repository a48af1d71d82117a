/*
 * Harvests full beehives and bee nests near the block. Every CYCLE_TICKS server ticks, if at least
 * ENERGY_PER_HARVEST FE is stored, harvest scans the surrounding area and empties the first hive
 * at maximum honey level whose product fits. A glass bottle in slot 0 turns the harvest into one
 * honey bottle; with no bottle it yields HONEYCOMB_COUNT honeycombs. canFit and insertOutput walk
 * the four output slots in the same order, and pushOutputs empties them every tick.
 */
package dev.jack.powerfarm.block.entity;

import dev.jack.powerfarm.menu.ElectroApiaryMenu;
import dev.jack.powerfarm.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BeehiveBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Electro-Apiary: an automated beekeeping station. Every {@value #CYCLE_TICKS} ticks it scans a
 * 5×5×3 area around itself for beehives/bee nests at honey level 5. If found and enough energy is
 * stored, it harvests that hive — using up a glass bottle from the bottle slot to produce a honey
 * bottle, or producing honeycombs when no bottle is present — and resets the hive's honey level.
 */
public class ElectroApiaryBlockEntity extends MachineBlockEntity {

    public static final int CAPACITY = 2_000;
    public static final int MAX_RECEIVE_PER_TICK = 32;
    public static final int CYCLE_TICKS = 100;
    public static final int ENERGY_PER_HARVEST = 100;
    /**
     * Offsets of -2..2 on x and z and -1..1 on y give a 5 × 3 × 5 block around the apiary, its own
     * position included.
     */
    public static final int RADIUS = 2;
    public static final int HONEYCOMB_COUNT = 3;

    public static final int SLOT_BOTTLE = 0;
    public static final int OUTPUT_START = 1;
    /**
     * Slot 0 holds bottles and slots 1 to 4 hold products.
     */
    public static final int SLOT_COUNT = 5;

    public static final int DATA_ENERGY = 0;
    public static final int DATA_COUNT = 1;

    /**
     * Ticks since the last cycle; this class does not save it, so after a reload counting starts
     * from zero.
     */
    private int cooldown;

    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return index == DATA_ENERGY ? (int) energy.getAmount() : 0;
        }

        @Override
        public void set(int index, int value) {
            // Read-only on the client.
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    public ElectroApiaryBlockEntity(BlockPos pos, BlockState state) {
        // Five slots; FE is received at MAX_RECEIVE_PER_TICK and the last limit is 0.
        super(ModBlockEntities.ELECTRO_APIARY, pos, state, SLOT_COUNT, CAPACITY, MAX_RECEIVE_PER_TICK, 0);
    }

    @Override
    protected int[] inputSlots() {
        return new int[] {SLOT_BOTTLE};
    }

    @Override
    public int[] outputSlots() {
        int[] slots = new int[SLOT_COUNT - OUTPUT_START];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = OUTPUT_START + i;
        }
        return slots;
    }

    @Override
    public boolean isValidForSlot(int slot, ItemStack stack) {
        // Only the bottle slot is restricted here; every other slot passes this check.
        return slot != SLOT_BOTTLE || stack.is(Items.GLASS_BOTTLE);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, ElectroApiaryBlockEntity apiary) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        // Pushed before the cooldown check so output moves every tick, not once per cycle.
        apiary.pushOutputs(serverLevel);

        apiary.cooldown++;
        if (apiary.cooldown < CYCLE_TICKS) {
            return;
        }
        apiary.cooldown = 0;

        // The energy test short-circuits, so no scan happens when fewer than 100 FE are stored.
        // setLit is set on each cycle, so the lit state holds until the next cycle.
        boolean harvested = apiary.energy.amount >= ENERGY_PER_HARVEST && apiary.harvest(serverLevel);
        apiary.setLit(harvested);
    }

    /**
     * Find the first ready hive and harvest it. Returns true if a hive was harvested.
     */
    private boolean harvest(ServerLevel level) {
        // Loop order x, then z, then y decides which ready hive wins; the early return limits each
        // cycle to at most one hive.
        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                for (int dy = -1; dy <= 1; dy++) {
                    BlockPos target = worldPosition.offset(dx, dy, dz);
                    BlockState targetState = level.getBlockState(target);
                    // Anything that is not a beehive block, or whose honey level is below the
                    // maximum, is skipped.
                    if (!(targetState.getBlock() instanceof BeehiveBlock hive)
                            || targetState.getValue(BeehiveBlock.HONEY_LEVEL) < BeehiveBlock.MAX_HONEY_LEVELS) {
                        continue;
                    }

                    boolean bottling = items.get(SLOT_BOTTLE).is(Items.GLASS_BOTTLE);
                    ItemStack product =
                            bottling ? new ItemStack(Items.HONEY_BOTTLE) : new ItemStack(Items.HONEYCOMB, HONEYCOMB_COUNT);
                    // If the product has no room, this hive is passed over and the scan continues.
                    if (!canFit(product)) {
                        continue;
                    }

                    if (bottling) {
                        items.get(SLOT_BOTTLE).shrink(1);
                    }
                    hive.resetHoneyLevel(level, targetState, target);
                    insertOutput(product);
                    // The caller checked energy before the scan, so this deduction cannot go below
                    // zero.
                    energy.amount -= ENERGY_PER_HARVEST;
                    setChanged();
                    return true;
                }
            }
        }
        return false;
    }

    private boolean canFit(ItemStack stack) {
        // An empty slot takes the whole stack, and a matching slot lowers the remainder by its
        // free room. E.g. 3 honeycombs against a slot holding 62 of 64 leave 1, so if the other
        // output slots hold other items the answer is false.
        int remaining = stack.getCount();
        for (int i = OUTPUT_START; i < SLOT_COUNT && remaining > 0; i++) {
            ItemStack slot = items.get(i);
            if (slot.isEmpty()) {
                remaining = 0;
            } else if (ItemStack.isSameItemSameComponents(slot, stack)) {
                remaining -= slot.getMaxStackSize() - slot.getCount();
            }
        }
        return remaining <= 0;
    }

    private void insertOutput(ItemStack stack) {
        // Walks slots in the same order as canFit, so after a true canFit the stack is fully
        // placed.
        for (int i = OUTPUT_START; i < SLOT_COUNT && !stack.isEmpty(); i++) {
            ItemStack slot = items.get(i);
            if (slot.isEmpty()) {
                items.set(i, stack.copy());
                stack.setCount(0);
            } else if (ItemStack.isSameItemSameComponents(slot, stack)) {
                int moved = Math.min(slot.getMaxStackSize() - slot.getCount(), stack.getCount());
                slot.grow(moved);
                stack.shrink(moved);
            }
        }
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.powerfarm.electro_apiary");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new ElectroApiaryMenu(containerId, playerInventory, this, data);
    }

    /** Client-side data container, synced from the server by the menu's data slots. */
    public static ContainerData clientData() {
        return new SimpleContainerData(DATA_COUNT);
    }
}
