/*
 * Turns fuel items or piped lava, plus water, into energy on each server tick. Water reaches the
 * inherited tank from pipes or from water buckets in the input slot, which leave empty buckets in
 * the output slot. Lava arrives only through the insert-only storage that getFluidStorage combines
 * with the water tank. In serverTick, a water bucket is emptied first. A new burn then starts if
 * the generator is idle, has water and has energy room. Each tick spends one burn tick and, when
 * water and room allow, one mB of water for GENERATION_PER_TICK energy. Energy is then handed to
 * the cable network, and burn state and lava are saved alongside the superclass state.
 */
package dev.jack.powerfarm.block.entity;

import dev.jack.powerfarm.energy.CableNetwork;
import dev.jack.powerfarm.menu.SteamGeneratorMenu;
import dev.jack.powerfarm.registry.ModBlockEntities;

import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.base.CombinedStorage;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.fabricmc.fabric.api.transfer.v1.transaction.base.SnapshotParticipant;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Steam generator (see {@link MachineBlockEntity}). Water enters from the tank side (piped or
 *  one bucket at a time through the input slot); liquid lava can be piped in and only runs the
 *  generator when no fuel item burns. Item burn time comes from the world's fuel values. */
public class SteamGeneratorBlockEntity extends MachineBlockEntity {

    public static final int CAPACITY = 10_000;
    /** Energy produced per tick while burning. */
    public static final int GENERATION_PER_TICK = 10;
    public static final int MAX_PUSH_PER_TICK = 32;
    public static final int TANK_CAPACITY = 4000;
    public static final int WATER_PER_BUCKET = 1000;
    /**
     * One mB of water is used per generating tick, so a full 4000 mB tank feeds 4000 generating
     * ticks, or 40,000 energy at 10 per tick.
     */
    public static final int WATER_PER_TICK = 1;
    public static final int LAVA_TANK_CAPACITY = 4000;
    /**
     * Each lava ignition takes 10 mB for 10 * 20 = 200 burn ticks, so a full 4000 mB lava tank
     * gives 400 ignitions, or 80,000 burn ticks.
     */
    public static final int LAVA_MB_PER_IGNITE = 10;
    /** Burn ticks gained per mB of liquid lava. */
    public static final int BURN_TICKS_PER_LAVA_MB = 20;

    /**
     * SLOT_FUEL must stay 0 because serverTick reads the fuel stack with items.getFirst().
     */
    public static final int SLOT_FUEL = 0;
    public static final int SLOT_BUCKET_IN = 1;
    public static final int SLOT_BUCKET_OUT = 2;
    public static final int SLOT_COUNT = 3;
    /**
     * These are indices into data; DATA_COUNT sizes both data and clientData.
     */
    public static final int DATA_ENERGY = 0;
    public static final int DATA_WATER = 1;
    public static final int DATA_BURN = 2;
    public static final int DATA_BURN_TOTAL = 3;
    public static final int DATA_LAVA = 4;
    public static final int DATA_COUNT = 5;

    /**
     * Counts down the ticks left in the current burn; burnDuration keeps the starting length and
     * is exposed next to it.
     */
    private int burnTime;
    private int burnDuration;
    /** Stored lava fuel in mB. */
    private int lavaFuel;
    /**
     * Created on the first getFluidStorage call and reused after that, so every side shares one
     * lava buffer.
     */
    private LavaFuelStorage lavaStorage;

    /** Insert-only lava input backed by {@link #lavaFuel}; amounts are exposed in droplets. */
    private class LavaFuelStorage extends SnapshotParticipant<Integer> implements SingleSlotStorage<FluidVariant> {
        private static final FluidVariant LAVA = FluidVariant.of(Fluids.LAVA);

        @Override
        public boolean supportsExtraction() { return false; }

        @Override
        public long insert(FluidVariant variant, long maxDroplets, TransactionContext transaction) {
            // Any variant other than plain lava, blank included, inserts nothing here.
            if (!variant.equals(LAVA)) return 0;
            // Droplets become mB at DROPLETS_PER_MB droplets each, rounded down and
            // capped by free space. For example, one bucket offered at 3500 mB stored takes 500 mB
            // and reports 500 * 81 = 40500 droplets.
            int mb = (int) Math.min(LAVA_TANK_CAPACITY - lavaFuel, maxDroplets / DROPLETS_PER_MB);
            // This is zero when the tank is full or when the offer is smaller than one mB of
            // droplets.
            if (mb <= 0) return 0;
            // The snapshot is taken before lavaFuel changes, so an aborted transaction restores
            // the old amount through readSnapshot.
            updateSnapshots(transaction);
            lavaFuel += mb;
            // Only whole-mB droplets are reported as taken; any remainder below one mB stays with
            // the caller.
            return mb * DROPLETS_PER_MB;
        }

        @Override
        public long extract(FluidVariant variant, long maxDroplets, TransactionContext transaction) { return 0; }

        @Override
        public boolean isResourceBlank() { return lavaFuel == 0; }

        @Override
        public FluidVariant getResource() { return lavaFuel == 0 ? FluidVariant.blank() : LAVA; }

        @Override
        public long getAmount() { return lavaFuel * DROPLETS_PER_MB; }

        @Override
        public long getCapacity() { return LAVA_TANK_CAPACITY * DROPLETS_PER_MB; }

        @Override
        protected Integer createSnapshot() { return lavaFuel; }

        @Override
        protected void readSnapshot(Integer snapshot) { lavaFuel = snapshot; }

        /**
         * setChanged runs only once the outermost transaction commits, not on each nested insert.
         */
        @Override
        protected void onFinalCommit() { setChanged(); }
    }

    /**
     * Values are read live from the fields each time; set ignores writes, so the menu cannot
     * change machine state through this object.
     */
    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case DATA_ENERGY -> (int) energy.getAmount();
                case DATA_WATER -> water;
                case DATA_BURN -> burnTime;
                case DATA_BURN_TOTAL -> burnDuration;
                case DATA_LAVA -> lavaFuel;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    public SteamGeneratorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.STEAM_GENERATOR, pos, state,
                SLOT_COUNT, CAPACITY, 0, MAX_PUSH_PER_TICK, TANK_CAPACITY);
    }

    /** Expose both the inherited water tank (bucket / pipes in) and lava input. */
    @Override
    public Storage<FluidVariant> getFluidStorage(Direction side) {
        // The instance is created lazily here rather than in the constructor.
        if (lavaStorage == null) lavaStorage = new LavaFuelStorage();
        // CombinedStorage offers inserts to its parts in list order, so any fluid tries the water
        // tank first and lava reaches lavaStorage only if the tank refuses it. Extraction can only
        // come from the water part, because the lava part refuses it.
        return new CombinedStorage<>(List.of(super.getFluidStorage(side), lavaStorage));
    }

    @Override
    protected int[] inputSlots() {
        return new int[]{SLOT_FUEL, SLOT_BUCKET_IN};
    }

    @Override
    public int[] outputSlots() {
        return new int[]{SLOT_BUCKET_OUT};
    }

    @Override
    public boolean isValidForSlot(int slot, ItemStack stack) {
        if (slot == SLOT_BUCKET_IN) return stack.is(Items.WATER_BUCKET);
        // With no level yet, the fuel values cannot be checked, so any stack is accepted.
        if (slot == SLOT_FUEL) return level == null || level.fuelValues().isFuel(stack);
        return true; // bucket output takes whatever the generator ejects (the emptied bucket)
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, SteamGeneratorBlockEntity generator) {
        // This is captured before any change so that setLit is called only when the burning state
        // flips.
        boolean wasBurning = generator.burnTime > 0;

        // Water bucket slot into the water tank (same behaviour as the water tank).
        ItemStack waterBucket = generator.items.get(SLOT_BUCKET_IN);
        ItemStack bucketOut = generator.items.get(SLOT_BUCKET_OUT);
        // The output must be empty or a bucket stack below its maximum. For example, 15 of 16
        // buckets accepts one more, while 16 blocks the conversion.
        if (waterBucket.is(Items.WATER_BUCKET) && generator.canAddWater(WATER_PER_BUCKET)
                && (bucketOut.isEmpty() || bucketOut.is(Items.BUCKET) && bucketOut.getCount() < bucketOut.getMaxStackSize())) {
            waterBucket.shrink(1);
            generator.addWater(WATER_PER_BUCKET);
            if (bucketOut.isEmpty()) generator.items.set(SLOT_BUCKET_OUT, new ItemStack(Items.BUCKET));
            else bucketOut.grow(1);
            generator.setChanged();
        }

        // Ignite: a fuel item takes priority; lava is the fallback.
        if (generator.burnTime <= 0 && generator.water >= WATER_PER_TICK && generator.energy.amount < generator.energy.capacity) {
            ItemStack fuel = generator.items.getFirst();
            // The burn time is zero for an empty or non-fuel stack, and that falls through to the
            // lava branch.
            int itemBurn = level.fuelValues().burnDuration(fuel);
            if (itemBurn > 0) {
                generator.burnTime = itemBurn;
                generator.burnDuration = itemBurn;
                // This is checked before shrink because shrinking the last item leaves an empty
                // stack.
                boolean lavaBucket = fuel.is(Items.LAVA_BUCKET);
                fuel.shrink(1);
                if (lavaBucket) {
                    // The emptied bucket goes out like a water bucket's, or stays in the fuel slot
                    // when the output has no room.
                    ItemStack out = generator.items.get(SLOT_BUCKET_OUT);
                    if (out.isEmpty()) generator.items.set(SLOT_BUCKET_OUT, new ItemStack(Items.BUCKET));
                    else if (out.is(Items.BUCKET) && out.getCount() < out.getMaxStackSize()) out.grow(1);
                    else generator.items.set(SLOT_FUEL, new ItemStack(Items.BUCKET));
                }
                generator.setChanged();
            } else if (generator.lavaFuel >= LAVA_MB_PER_IGNITE) {
                generator.lavaFuel -= LAVA_MB_PER_IGNITE;
                // 10 mB * 20 gives 200 burn ticks per ignition.
                generator.burnTime = LAVA_MB_PER_IGNITE * BURN_TICKS_PER_LAVA_MB;
                generator.burnDuration = generator.burnTime;
                generator.setChanged();
            }
        }

        // burnTime drops even when water or energy room is missing, so a burn can run out without
        // producing anything, for example while energy stays full.
        if (generator.burnTime > 0) {
            generator.burnTime--;
            if (generator.water >= WATER_PER_TICK && generator.energy.amount < generator.energy.capacity) {
                generator.drainWater(WATER_PER_TICK);
                // The result is clamped at capacity. For example, 9995 + 10 stores 10000.
                generator.energy.amount = Math.min(generator.energy.capacity, generator.energy.amount + GENERATION_PER_TICK);
                generator.setChanged();
            }
        }

        // Cable distribution and output pushing need a ServerLevel.
        if (level instanceof ServerLevel serverLevel) {
            CableNetwork.distribute(serverLevel, pos, generator.energy);
            generator.pushOutputs(serverLevel);
        }
        // The lit state is updated only when burning changed during this tick.
        if (wasBurning != generator.burnTime > 0) generator.setLit(generator.burnTime > 0);
    }

    // Energy and water persist via the superclass; the burn state and lava fuel are saved here.
    @Override
    protected void saveAdditional(ValueOutput out) {
        super.saveAdditional(out);
        out.putInt("BurnTime", burnTime);
        out.putInt("LavaFuel", lavaFuel);
        out.putInt("BurnDuration", burnDuration);
    }

    @Override
    protected void loadAdditional(ValueInput in) {
        super.loadAdditional(in);
        burnTime = in.getIntOr("BurnTime", 0);
        // Saved lava is clamped into 0..LAVA_TANK_CAPACITY; burnTime and burnDuration load
        // unclamped.
        lavaFuel = Math.clamp(in.getIntOr("LavaFuel", 0), 0, LAVA_TANK_CAPACITY);
        burnDuration = in.getIntOr("BurnDuration", 0);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.powerfarm.steam_generator");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new SteamGeneratorMenu(containerId, playerInventory, this, data);
    }

    /**
     * This is an empty client-side holder of the same size for the menu to fill.
     */
    public static ContainerData clientData() {
        return new SimpleContainerData(DATA_COUNT);
    }
}
