/*
 * Runs an animal-ranching machine that, once per cycle, sweeps loose drops and experience orbs in
 * a box around its block into its output slots, then spends energy on at most one animal action.
 * serverTick drives everything: it lowers the milk timer every tick and counts ticks to the cycle.
 * On a cycle it calls vacuum, then tries cull, milk, shear and breed in that order, stopping at
 * the first that returns true. The item list is shared state: breed uses the feed slots, milk uses
 * the bucket slot, and vacuum and milk fill the output slots through insertOutput. The milk timer
 * and cull limit persist through save and load, and the menu reads energy and cull limit through
 * the data view.
 */
package dev.jack.powerfarm.block.entity;

import dev.jack.powerfarm.menu.RanchStationMenu;
import dev.jack.powerfarm.registry.ModBlockEntities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Shearable;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.cow.AbstractCow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

/**
 * The Ranch Station.
 *
 * <p>Every {@link #CYCLE_TICKS} ticks it scans the volume around itself
 * (radius 4 horizontally, 2 blocks up and down) and, if it has at least
 * {@link #ENERGY_PER_ACTION} energy, performs the first action that succeeds,
 * in this order:
 * <ol>
 *   <li><b>Cull:</b> when {@link #getCullLimit()} is non-zero, one adult of a
 *       species with more than that many adults (not in love) in range is
 *       killed. When this is 0 nothing is ever culled.</li>
 *   <li><b>Milk:</b> at most every {@link #MILK_COOLDOWN} ticks, an empty
 *       bucket in the bucket slot plus any adult cow in range yields a milk
 *       bucket.</li>
 *   <li><b>Shear:</b> one shearable animal in range that is ready is
 *       sheared.</li>
 *   <li><b>Breed:</b> two adults of the same species that can fall in love,
 *       each with a matching food item in the feed slots, are put in love.</li>
 * </ol>
 * Dropped items and experience orbs within the volume are vacuumed into the
 * output slots, which {@code pushOutputs} empties.
 */
public class RanchStationBlockEntity extends MachineBlockEntity {
    public static final int CAPACITY = 2000;
    public static final int MAX_RECEIVE_PER_TICK = 32;
    /** Ticks between each full scan/operation cycle. */
    public static final int CYCLE_TICKS = 60;
    /**
     * Charged only after an action succeeds, so a cycle with nothing to do costs no energy.
     */
    public static final int ENERGY_PER_ACTION = 50;
    /** Horizontal scan radius. */
    public static final int RADIUS = 4;
    /** Ticks between milk extractions. */
    public static final int MILK_COOLDOWN = 600;

    /** Feed slots used for breeding. */
    public static final int FEED_SLOTS = 3;
    public static final int SLOT_BUCKET = 3;
    public static final int OUTPUT_START = 4;
    public static final int OUTPUT_SLOTS = 9;
    /**
     * Slots 0 to 2 are feed, 3 is the bucket and 4 to 12 are outputs, giving 3 + 1 + 9 = 13.
     */
    public static final int SLOT_COUNT = FEED_SLOTS + 1 + OUTPUT_SLOTS;

    /**
     * Indices into the data view below; DATA_COUNT must equal the number of indices it answers.
     */
    public static final int DATA_ENERGY = 0;
    public static final int DATA_CULL_LIMIT = 1;
    public static final int DATA_COUNT = 2;

    /** Highest allowed cull target; 0 (the default) disables culling. */
    public static final int MAX_CULL_LIMIT = 64;

    /**
     * Counts ticks since the last cycle; it is not saved, so it restarts from 0 after a load.
     */
    private int cooldown;
    /**
     * Ticks left before milking is allowed again; it drops every tick, not just on cycles, so 600
     * ticks span ten 60-tick cycles.
     */
    private int milkCooldown;
    /**
     * Kept within 0 to MAX_CULL_LIMIT by adjustCullLimit and loadAdditional.
     */
    private int cullLimit;

    /**
     * Read-only view handed to the menu; energy is cast to int, and writes are ignored, so the
     * menu cannot change either value.
     */
    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case DATA_ENERGY -> (int) energy.getAmount();
                case DATA_CULL_LIMIT -> cullLimit;
                default -> 0;
            };
        }

        public void set(int index, int value) {
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    public RanchStationBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RANCH_STATION, pos, state, SLOT_COUNT, CAPACITY, MAX_RECEIVE_PER_TICK, 0);
    }

    @Override
    protected int[] inputSlots() {
        return new int[]{0, 1, 2};
    }

    @Override
    protected int[] sideSlots() {
        // Side access reaches the feed slots and the bucket slot but never the outputs.
        return new int[]{0, 1, 2, SLOT_BUCKET};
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
        // Only the bucket slot is filtered; feed slots accept any item, and breed later checks
        // whether an animal eats it.
        return slot != SLOT_BUCKET || stack.is(Items.BUCKET);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, RanchStationBlockEntity ranch) {
        // All work happens server-side; any other level returns at once.
        if (!(level instanceof ServerLevel serverLevel)) return;

        ranch.pushOutputs(serverLevel);
        if (ranch.milkCooldown > 0) ranch.milkCooldown--;

        ranch.cooldown++;
        // With CYCLE_TICKS at 60, the cycle body runs on every 60th call, then the counter resets.
        if (ranch.cooldown < CYCLE_TICKS) return;
        ranch.cooldown = 0;

        // A one-block box grown by 4, 2 and 4 on each side, giving a 9 by 5 by 9 region centred on
        // the block.
        AABB area = new AABB(pos).inflate(RADIUS, 2, RADIUS);
        // Vacuuming runs every cycle, even without energy.
        ranch.vacuum(serverLevel, area);

        boolean acted = false;
        if (ranch.energy.getAmount() >= ENERGY_PER_ACTION) {
            // Short-circuit order sets priority: a cycle that culls does not also milk, shear or
            // breed, so there is at most one action and one energy charge per cycle.
            acted = ranch.cull(serverLevel, area)
                || ranch.milk(serverLevel, area)
                || ranch.shear(serverLevel, area)
                || ranch.breed(serverLevel, area);
            if (acted) {
                ranch.energy.amount -= ENERGY_PER_ACTION;
                ranch.setChanged();
            }
        }
        // The lit state reflects only the latest cycle and holds through the ticks between cycles.
        ranch.setLit(acted);
    }

    private void vacuum(ServerLevel level, AABB area) {
        for (ExperienceOrb orb : level.getEntitiesOfClass(ExperienceOrb.class, area, Entity::isAlive)) {
            // Each orb's value is credited through addXp before the orb is removed.
            addXp(orb.getValue());
            orb.discard();
        }
        for (ItemEntity drop : level.getEntitiesOfClass(ItemEntity.class, area, Entity::isAlive)) {
            // The copy is shrunk by whatever fits in the outputs; an empty remainder means all of
            // it was taken, otherwise the drop keeps the leftover, e.g. 64 seeds with room for 40
            // leave 24 on the ground.
            ItemStack stack = drop.getItem().copy();
            insertOutput(stack);
            if (stack.isEmpty()) {
                drop.discard();
            } else {
                drop.setItem(stack);
            }
        }
    }

    private boolean milk(ServerLevel level, AABB area) {
        if (milkCooldown > 0 || !items.get(SLOT_BUCKET).is(Items.BUCKET)) return false;
        ItemStack bucket = new ItemStack(Items.MILK_BUCKET);
        // Checked before the bucket is touched, so a full output never consumes a bucket.
        if (!canInsertOutput(bucket)) return false;
        // Any one living adult cow is enough, and the cow itself is not changed.
        List<AbstractCow> cows = level.getEntitiesOfClass(AbstractCow.class, area,
            cow -> cow.isAlive() && !cow.isBaby());
        if (cows.isEmpty()) return false;
        items.get(SLOT_BUCKET).shrink(1);
        insertOutput(bucket);
        milkCooldown = MILK_COOLDOWN;
        return true;
    }

    private boolean shear(ServerLevel level, AABB area) {
        // Shearing drops its items into the world for a later vacuum to collect, and it requires
        // at least one free output slot first.
        if (!hasEmptyOutput()) return false;
        for (Animal animal : level.getEntitiesOfClass(Animal.class, area, LivingEntity::isAlive)) {
            // Only the first ready shearable animal found is sheared; a fresh shears stack is made
            // each time, so no tool is used up.
            if (animal instanceof Shearable shearable && shearable.readyForShearing()) {
                shearable.shear(level, SoundSource.BLOCKS, new ItemStack(Items.SHEARS));
                return true;
            }
        }
        return false;
    }

    public int getCullLimit() {
        return cullLimit;
    }

    /** Raise/lower the cull target by delta (clamped). 0 disables culling. */
    public void adjustCullLimit(int delta) {
        // Example: a limit of 62 raised by 5 clamps to 64, and 0 lowered by 1 stays 0.
        cullLimit = Math.clamp(cullLimit + delta, 0, MAX_CULL_LIMIT);
        setChanged();
    }

    /**
     * Unlike cull, this count includes adults that are in love.
     */
    private int countAdults(ServerLevel level, AABB area, EntityType<?> type) {
        return level.getEntitiesOfClass(Animal.class, area,
            animal -> animal.isAlive() && !animal.isBaby() && animal.getType() == type).size();
    }

    /** Slaughters one adult (per call) of any species over the cull target. */
    private boolean cull(ServerLevel level, AABB area) {
        if (cullLimit <= 0) return false;
        // Adults in love are left out, so animals that were just bred are neither counted nor
        // culled.
        List<Animal> adults = level.getEntitiesOfClass(Animal.class, area,
            animal -> animal.isAlive() && !animal.isBaby() && !animal.isInLove());
        // Tally per species, e.g. five adult cows and two adult sheep give cow 5 and sheep 2; with
        // a limit of 3 the first cow in the list is chosen and the sheep are left alone.
        Map<EntityType<?>, Integer> counts = new HashMap<>();
        for (Animal adult : adults) {
            counts.merge(adult.getType(), 1, Integer::sum);
        }
        for (Animal adult : adults) {
            if (counts.get(adult.getType()) > cullLimit) {
                // Maximum generic damage kills the animal in one hit.
                adult.hurtServer(level, level.damageSources().generic(), Float.MAX_VALUE);
                addXp(1 + level.getRandom().nextInt(3));
                return true;
            }
        }
        return false;
    }

    private boolean breed(ServerLevel level, AABB area) {
        // Age 0 excludes babies, whose age is negative, and animals still waiting after breeding,
        // whose age is positive.
        List<Animal> eligible = level.getEntitiesOfClass(Animal.class, area,
            animal -> animal.isAlive() && !animal.isBaby() && animal.canFallInLove() && animal.getAge() == 0);
        // Tries every unordered pair in list order and breeds the first pair that passes all
        // checks.
        for (int i = 0; i < eligible.size(); i++) {
            for (int j = i + 1; j < eligible.size(); j++) {
                Animal first = eligible.get(i);
                Animal second = eligible.get(j);
                if (first.getType() != second.getType()) continue;
                // No breeding once the species has reached the cull target.
                if (cullLimit > 0 && countAdults(level, area, first.getType()) >= cullLimit) continue;
                // Passing the first slot as reserved stops both parents from drawing the last item
                // of one stack: if slot 0 holds 1 wheat for the first cow, the second needs wheat
                // in slot 1 or 2, or the pair is skipped.
                int feedA = findFeedFor(first, -1);
                int feedB = findFeedFor(second, feedA);
                if (feedA < 0 || feedB < 0) continue;
                // Both items are taken only after both slots are known to be valid.
                items.get(feedA).shrink(1);
                items.get(feedB).shrink(1);
                // No player is credited with the breeding.
                first.setInLove(null);
                second.setInLove(null);
                setChanged();
                return true;
            }
        }
        return false;
    }

    private int findFeedFor(Animal animal, int reservedSlot) {
        for (int i = 0; i < FEED_SLOTS; i++) {
            ItemStack stack = items.get(i);
            // A reserved slot counts one item fewer; with a reserved slot of -1, nothing is held
            // back.
            int available = stack.getCount() - (i == reservedSlot ? 1 : 0);
            if (available > 0 && animal.isFood(stack)) return i;
        }
        return -1;
    }

    private boolean hasEmptyOutput() {
        for (int i = OUTPUT_START; i < SLOT_COUNT; i++) {
            if (items.get(i).isEmpty()) return true;
        }
        return false;
    }

    /**
     * True if the whole stack fits in a single slot, either an empty one or a matching stack with
     * room for all of it; space is not summed across slots.
     */
    private boolean canInsertOutput(ItemStack stack) {
        for (int i = OUTPUT_START; i < SLOT_COUNT; i++) {
            ItemStack slot = items.get(i);
            if (slot.isEmpty()) return true;
            if (ItemStack.isSameItemSameComponents(slot, stack)
                && slot.getCount() + stack.getCount() <= slot.getMaxStackSize()) {
                return true;
            }
        }
        return false;
    }

    private void insertOutput(ItemStack stack) {
        // Mutates the given stack down to what did not fit; slots are tried from index 4 upward,
        // and an empty slot takes all that remains.
        for (int i = OUTPUT_START; i < SLOT_COUNT && !stack.isEmpty(); i++) {
            ItemStack slot = items.get(i);
            if (slot.isEmpty()) {
                items.set(i, stack.copy());
                stack.setCount(0);
                setChanged();
            } else if (ItemStack.isSameItemSameComponents(slot, stack)) {
                // Merges only up to the slot's own stack limit, leaving the rest for later slots.
                int space = slot.getMaxStackSize() - slot.getCount();
                int moved = Math.min(space, stack.getCount());
                if (moved > 0) {
                    slot.grow(moved);
                    stack.shrink(moved);
                    setChanged();
                }
            }
        }
    }

    @Override
    protected void saveAdditional(ValueOutput out) {
        super.saveAdditional(out);
        // Only the milk wait and cull limit are written; the tick counter is not.
        out.putInt("MilkCooldown", milkCooldown);
        out.putInt("CullLimit", cullLimit);
    }

    @Override
    protected void loadAdditional(ValueInput in) {
        super.loadAdditional(in);
        milkCooldown = in.getIntOr("MilkCooldown", 0);
        // A save without these keys gives 0, which means culling is off and milking is ready; a
        // stored limit outside 0 to 64 is clamped.
        cullLimit = Math.clamp(in.getIntOr("CullLimit", 0), 0, MAX_CULL_LIMIT);
    }

    public Component getDisplayName() {
        return Component.translatable("block.powerfarm.ranch_station");
    }

    public AbstractContainerMenu createMenu(int id, Inventory playerInventory, Player player) {
        // The menu gets the live data view, so it shows this machine's energy and cull limit.
        return new RanchStationMenu(id, playerInventory, this, data);
    }

    public static ContainerData clientData() {
        // A plain holder of DATA_COUNT values, sized to match the view above so the indices line
        // up.
        return new SimpleContainerData(DATA_COUNT);
    }
}
