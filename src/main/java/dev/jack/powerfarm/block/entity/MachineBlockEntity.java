package dev.jack.powerfarm.block.entity;

import java.util.Arrays;
import java.util.LinkedHashSet;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.fabricmc.fabric.api.transfer.v1.transaction.base.SnapshotParticipant;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import team.reborn.energy.api.base.SimpleEnergyStorage;

/**
 * Shared contract every Powerfarm machine follows: energy storage exposed through the energy
 * lookup, a fixed item inventory, and per-side port configuration (input / output on each of
 * the six faces), all persisted through the standard {@code ValueOutput} / {@code ValueInput}
 * serialization. Subclasses declare their slot layout and side routing; the base wires up
 * menus (via {@link MenuProvider}), hoppers/automation (via {@link WorldlyContainer}) and the
 * lit state.
 */
public abstract class MachineBlockEntity extends BlockEntity implements WorldlyContainer, MenuProvider {

    private static final int[] NO_SLOTS = new int[0];

    /** Fabric fluid amounts are in droplets, 81 per mB. */
    public static final long DROPLETS_PER_MB = 81L;

    protected final NonNullList<ItemStack> items;
    protected final SimpleEnergyStorage energy;
    /** Stored water in mB. */
    protected int water;
    private final int waterCapacity;
    private WaterStorage waterStorage;

    protected MachineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int slots, long capacity, long maxInsert, long maxExtract) {
        this(type, pos, state, slots, capacity, maxInsert, maxExtract, 0);
    }

    protected MachineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int slots, long capacity, long maxInsert, long maxExtract, int waterCapacity) {
        super(type, pos, state);
        this.waterCapacity = waterCapacity;
        this.items = NonNullList.withSize(slots, ItemStack.EMPTY);
        // sideModes is declared further down, but field initializers run before this body, so the
        // array already exists and every face starts as DEFAULT.
        Arrays.fill(this.sideModes, SideMode.DEFAULT);
        this.energy = new SimpleEnergyStorage(capacity, maxInsert, maxExtract) {
            @Override
            protected void onFinalCommit() {
                MachineBlockEntity.this.setChanged();
            }
        };
    }

    /** Side-independent exposure point — subclass-overridable when some side should ever reject. */
    public SimpleEnergyStorage getEnergyStorage(Direction side) {
        return this.energy;
    }

    /** Whether and how automation may move fluid through the tank. Subclasses with a tank override this. */
    protected FluidIo fluidIo() {
        return FluidIo.INSERT;
    }

    public Fluid tankFluid() {
        return Fluids.WATER;
    }

    public int getWater() {
        return this.water;
    }

    public int getWaterCapacity() {
        return this.waterCapacity;
    }

    public boolean canAddWater(int amount) {
        return this.water + amount <= this.waterCapacity;
    }

    public void addWater(int amount) {
        // Any amount beyond capacity is discarded without notice. Callers wanting an
        // all-or-nothing add should check canAddWater first.
        this.water = Math.min(this.water + amount, this.waterCapacity);
        this.setChanged();
    }

    public int drainWater(int amount) {
        int drained = Math.min(amount, this.water);
        this.water -= drained;
        // The entity is marked dirty only when something was actually removed. Returns the amount
        // drained, which may be less than requested.
        if (drained > 0) this.setChanged();
        return drained;
    }

    /** Fluid exposure point, gated by {@link #fluidIo()}. Null for tankless machines. */
    public Storage<FluidVariant> getFluidStorage(Direction side) {
        // Returns null when there is no tank or automation is fully blocked. Otherwise one
        // WaterStorage is created lazily and reused on every side.
        if (this.waterCapacity <= 0 || this.fluidIo() == FluidIo.NONE) return null;
        if (this.waterStorage == null) this.waterStorage = new WaterStorage();
        return this.waterStorage;
    }

    /**
     * Amounts are kept in mB internally but reported in droplets (81 per mB, Fabric's
     * convention): inserts take the largest whole mB that fits, extracts give the largest whole
     * mB that is owed.
     */
    private class WaterStorage extends SnapshotParticipant<Integer> implements SingleSlotStorage<FluidVariant> {

        /**
         * The fluid is fixed from tankFluid() at the moment the storage is first created.
         */
        private final FluidVariant fluid = FluidVariant.of(tankFluid());

        @Override
        public boolean supportsInsertion() {
            // An EXTRACT-only tank refuses automation inserts. Code can still fill it through
            // addWater.
            return fluidIo() == FluidIo.INSERT || fluidIo() == FluidIo.BOTH;
        }

        @Override
        public boolean supportsExtraction() {
            return fluidIo() == FluidIo.EXTRACT || fluidIo() == FluidIo.BOTH;
        }

        @Override
        public long insert(FluidVariant variant, long maxDroplets, TransactionContext transaction) {
            if (!supportsInsertion() || !variant.equals(this.fluid)) return 0L;
            // Droplets are rounded down to whole mB. For example, an offer of 200 droplets takes 2
            // mB and reports 162, and the other 38 are refused.
            int mb = (int) Math.min(waterCapacity - water, maxDroplets / DROPLETS_PER_MB);
            if (mb <= 0) return 0L;
            // The snapshot must be taken before water changes, so an aborted transaction can
            // restore the previous level through readSnapshot.
            this.updateSnapshots(transaction);
            water += mb;
            return mb * DROPLETS_PER_MB;
        }

        @Override
        public long extract(FluidVariant variant, long maxDroplets, TransactionContext transaction) {
            if (!supportsExtraction() || !variant.equals(this.fluid)) return 0L;
            int mb = (int) Math.min(water, maxDroplets / DROPLETS_PER_MB);
            if (mb <= 0) return 0L;
            this.updateSnapshots(transaction);
            water -= mb;
            return mb * DROPLETS_PER_MB;
        }

        @Override
        public boolean isResourceBlank() {
            return water == 0;
        }

        @Override
        public FluidVariant getResource() {
            return water == 0 ? FluidVariant.blank() : this.fluid;
        }

        @Override
        public long getAmount() {
            return water * DROPLETS_PER_MB;
        }

        @Override
        public long getCapacity() {
            return waterCapacity * DROPLETS_PER_MB;
        }

        @Override
        protected Integer createSnapshot() {
            return water;
        }

        @Override
        protected void readSnapshot(Integer snapshot) {
            water = snapshot;
        }

        @Override
        protected void onFinalCommit() {
            // The entity is marked dirty only when the outermost transaction commits, not on every
            // nested insert or extract.
            setChanged();
        }
    }

    // --- per-side port configuration ---------------------------------------------------

    /** Direction of automation access a side has, overriding the machine's default routing. */
    public enum SideMode {
        DEFAULT, INPUT, OUTPUT, NONE;

        private static final SideMode[] VALUES = values();

        public static SideMode byIndex(int index) {
            // floorMod wraps any index into range. So 4 maps to DEFAULT, which lets cycling go
            // from NONE back to DEFAULT, and -1 maps to NONE.
            return VALUES[Math.floorMod(index, VALUES.length)];
        }
    }

    /**
     * What kind of automation fluid movement is allowed through the tank: insert-only tanks
     * ({@link #INSERT}) take fluid in; {@link #BOTH} also lets it be drained; {@link #NONE}
     * leaves the tank entirely internal.
     */
    public enum FluidIo { NONE, INSERT, EXTRACT, BOTH }

    /** Per-face modes, encoded two bits each in the single {@code SideConfig} int of the save data. */
    private final SideMode[] sideModes = new SideMode[6];

    /** Inventory slots automation may push into by default. {@link #isValidForSlot} still gates which ones hold. */
    protected int[] inputSlots() {
        return NO_SLOTS;
    }

    /**
     * Inventory slots touched on side faces in default mode. Defaults to {@link #inputSlots()};
     * override when part of the input range is internal-only.
     */
    protected int[] sideSlots() {
        return this.inputSlots();
    }

    /** Inventory slots automation may extract from. */
    public int[] outputSlots() {
        return NO_SLOTS;
    }

    /**
     * Whether a given stack belongs in a given slot. Gates hopper/pipe insertion. Default
     * accepts anything.
     */
    public boolean isValidForSlot(int slot, ItemStack stack) {
        return true;
    }

    public SideMode getSideMode(Direction side) {
        return this.sideModes[side.ordinal()];
    }

    /** Advance {@code side} to its next mode and mark the block entity dirty. */
    public void cycleSideMode(Direction side) {
        this.sideModes[side.ordinal()] = SideMode.byIndex(this.sideModes[side.ordinal()].ordinal() + 1);
        this.setChanged();
    }

    /** The union of {@link #inputSlots()} and {@link #sideSlots()}, de-duplicated, used on INPUT faces. */
    private int[] insertableSlots() {
        int[] inputs = this.inputSlots();
        int[] sides = this.sideSlots();
        // A shared array reference means the union is the input array itself. Separate arrays with
        // equal contents still give the same result through the set below.
        if (sides == inputs) return inputs;
        // Insertion order is kept: input slots first, then side-only slots. For example, inputs
        // {0,1} and sides {1,2} give {0,1,2}.
        LinkedHashSet<Integer> union = new LinkedHashSet<>();
        for (int slot : inputs) union.add(slot);
        for (int slot : sides) union.add(slot);
        return union.stream().mapToInt(Integer::intValue).toArray();
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        return switch (this.getSideMode(side)) {
            // On a DEFAULT face, the bottom extracts outputs, the top feeds inputs, and the four
            // side faces use sideSlots.
            case DEFAULT -> side == Direction.DOWN ? this.outputSlots()
                : side == Direction.UP ? this.inputSlots()
                    : this.sideSlots();
            case INPUT -> this.insertableSlots();
            case OUTPUT -> this.outputSlots();
            case NONE -> NO_SLOTS;
        };
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
        // A null side skips the face check. Output slots never accept insertion, even through an
        // INPUT face.
        if (side != null && !contains(this.getSlotsForFace(side), slot)) return false;
        return !contains(this.outputSlots(), slot) && this.isValidForSlot(slot, stack);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        if (side != null) {
            SideMode mode = this.getSideMode(side);
            if (mode == SideMode.NONE || mode == SideMode.INPUT) return false;
        }
        // DEFAULT and OUTPUT faces may take items, but only from output slots.
        return contains(this.outputSlots(), slot);
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return !contains(this.outputSlots(), slot) && this.isValidForSlot(slot, stack);
    }

    private static boolean contains(int[] slots, int slot) {
        for (int candidate : slots) {
            if (candidate == slot) return true;
        }
        return false;
    }

    // --- XP bottling -----------------------------------------------------------------

    /** Maximum banked experience points. */
    public static final int XP_CAPACITY = 10_000;

    /** Banked experience points, claimed at player interaction. */
    private int storedXp;

    public int getStoredXp() {
        return this.storedXp;
    }

    public void addXp(int amount) {
        // Any experience above XP_CAPACITY is discarded.
        this.storedXp = Math.min(this.storedXp + amount, XP_CAPACITY);
        this.setChanged();
    }

    public void claimXp(Player player) {
        // An empty bank leaves both the player and the dirty flag untouched.
        if (this.storedXp <= 0) return;
        player.giveExperiencePoints(this.storedXp);
        this.storedXp = 0;
        this.setChanged();
    }

    // --- optional auto-output --------------------------------------------------------

    /** Whether finished items are pushed out to neighbouring storages. */
    private boolean autoOutput;
    private int autoOutputCooldown;
    private static final int AUTO_OUTPUT_INTERVAL = 20;

    public boolean isAutoOutput() {
        return this.autoOutput;
    }

    public void toggleAutoOutput() {
        this.autoOutput = !this.autoOutput;
        this.setChanged();
    }

    /**
     * Pushes finished items out to the neighbour on each {@link SideMode#OUTPUT} face (or, if no
     * face is explicitly output, every face that is neither {@link SideMode#NONE} nor
     * {@link SideMode#INPUT}), at most once every {@code AUTO_OUTPUT_INTERVAL} calls. Bounded by
     * each target's real free space via {@link ItemStorage#SIDED} insertion.
     */
    protected void pushOutputs(ServerLevel level) {
        // The cooldown is incremented only after the other checks pass, so it does not count while
        // auto-output is off. With an interval of 20, the push runs on every 20th call.
        if (!this.autoOutput || this.outputSlots().length == 0 || ++this.autoOutputCooldown < AUTO_OUTPUT_INTERVAL) return;
        this.autoOutputCooldown = 0;
        boolean explicit = false;
        for (SideMode mode : this.sideModes) {
            if (mode == SideMode.OUTPUT) { explicit = true; break; }
        }
        for (Direction dir : Direction.values()) {
            SideMode mode = this.getSideMode(dir);
            if (mode == SideMode.NONE || mode == SideMode.INPUT) continue;
            if (explicit && mode != SideMode.OUTPUT) continue;
            // The neighbour is asked for the storage on its face that touches this machine.
            Storage<ItemVariant> target = ItemStorage.SIDED.find(level, this.worldPosition.relative(dir), dir.getOpposite());
            if (target == null || !target.supportsInsertion()) continue;
            for (int slot : this.outputSlots()) {
                ItemStack stack = items.get(slot);
                if (stack.isEmpty()) continue;
                // Each slot gets its own outer transaction. The local stack is not a transaction
                // participant, so it is shrunk only after a successful commit. moved never exceeds
                // the stack count, so the int cast fits.
                try (Transaction transaction = Transaction.openOuter()) {
                    long moved = target.insert(ItemVariant.of(stack), stack.getCount(), transaction);
                    if (moved > 0L) {
                        transaction.commit();
                        stack.shrink((int) moved);
                        this.setChanged();
                    }
                }
            }
        }
    }

    // --- container data + lit sync ---------------------------------------------------

    /** Only touches the state when the value actually changes. */
    protected void setLit(boolean lit) {
        BlockState state = this.getBlockState();
        if (state.hasProperty(BlockStateProperties.LIT) && state.getValue(BlockStateProperties.LIT) != lit) {
            // UPDATE_ALL both notifies neighbours and sends the change to clients.
            this.level.setBlock(this.worldPosition, state.setValue(BlockStateProperties.LIT, lit), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput out) {
        super.saveAdditional(out);
        ContainerHelper.saveAllItems(out, this.items);
        out.putLong("Energy", this.energy.amount);
        out.putBoolean("AutoOutput", this.autoOutput);
        int packed = 0;
        for (int i = 0; i < this.sideModes.length; i++) {
            // Each face takes two bits at position face ordinal × 2, in the order DOWN, UP, NORTH,
            // SOUTH, WEST, EAST, using 12 bits in total. For example, UP set to OUTPUT (ordinal 2)
            // gives 2 << 2 = 8, and all DEFAULT gives 0.
            packed |= this.sideModes[i].ordinal() << (i * 2);
        }
        out.putInt("SideConfig", packed);
        out.putInt("Xp", this.storedXp);
        // Water is only written for machines with a tank. Loading falls back to 0 when the key is
        // absent.
        if (this.waterCapacity > 0) {
            out.putInt("Water", this.water);
        }
    }

    @Override
    protected void loadAdditional(ValueInput in) {
        super.loadAdditional(in);
        // Clearing first ensures that slots absent from the save end up empty instead of keeping
        // their old stacks.
        this.items.clear();
        ContainerHelper.loadAllItems(in, this.items);
        // A negative saved value, or one above capacity, is clamped into range.
        this.energy.amount = Math.clamp(in.getLongOr("Energy", 0L), 0L, this.energy.capacity);
        this.autoOutput = in.getBooleanOr("AutoOutput", false);
        this.storedXp = Math.clamp(in.getIntOr("Xp", 0), 0, XP_CAPACITY);
        // The upper bound is floored at 0 because Math.clamp throws when min exceeds max. A
        // tankless machine therefore always loads 0 water.
        this.water = Math.clamp(in.getIntOr("Water", 0), 0, Math.max(0, this.waterCapacity));
        int packed = in.getIntOr("SideConfig", 0);
        for (int i = 0; i < this.sideModes.length; i++) {
            // Masking with 3 reads back one face's two bits. A missing key reads as 0, which
            // leaves every face DEFAULT.
            this.sideModes[i] = SideMode.byIndex((packed >> (i * 2)) & 3);
        }
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (this.level != null) {
            // Contents are dropped through this entity's Container view before the block goes.
            Containers.dropContents(this.level, pos, this);
        }
    }

    // --- Container -------------------------------------------------------------------

    @Override
    public int getContainerSize() {
        return this.items.size();
    }

    @Override
    public boolean isEmpty() {
        return this.items.stream().allMatch(ItemStack::isEmpty);
    }

    @Override
    public ItemStack getItem(int slot) {
        return this.items.get(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack result = ContainerHelper.removeItem(this.items, slot, amount);
        if (!result.isEmpty()) {
            this.setChanged();
        }
        return result;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        // The entity is not marked dirty here.
        return ContainerHelper.takeItem(this.items, slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        this.items.set(slot, stack);
        // The stack now in the slot is trimmed in place to the container's limit.
        stack.limitSize(this.getMaxStackSize(stack));
        this.setChanged();
    }

    @Override
    public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public void clearContent() {
        this.items.clear();
    }
}
