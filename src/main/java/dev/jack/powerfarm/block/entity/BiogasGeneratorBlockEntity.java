/*
 * Turns compostable items into FE. Each server tick it may consume one item from its single slot
 * to start a burn, adds a fixed amount of energy for each burning tick, then hands the stored
 * energy to CableNetwork for distribution. Burn length comes from the same compost chance table
 * the Composter uses, scaled by TICKS_PER_CHANCE. Burn state lives in two fields that are saved
 * with the block entity and exposed to the menu through a read-only ContainerData.
 */
package dev.jack.powerfarm.block.entity;

import dev.jack.powerfarm.energy.CableNetwork;
import dev.jack.powerfarm.menu.BiogasGeneratorMenu;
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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Biogas Generator: burns plant/compostable material (the same items as a Composter) as fuel,
 * generating FE while it burns and distributing stored energy into the cable network every tick.
 */
public class BiogasGeneratorBlockEntity extends MachineBlockEntity {

    public static final int CAPACITY = 10_000;
    public static final int GENERATION_PER_TICK = 5;
    public static final int MAX_PUSH_PER_TICK = 32;
    /**
     * Compost chance is multiplied by this and rounded, e.g. a chance of 0.65 gives 520 burn
     * ticks, worth 2,600 FE at 5 per tick.
     */
    public static final int TICKS_PER_CHANCE = 800;

    public static final int DATA_ENERGY = 0;
    public static final int DATA_BURN = 1;
    public static final int DATA_BURN_TOTAL = 2;
    public static final int DATA_COUNT = 3;

    /**
     * Remaining ticks of the current item; burnDuration keeps that item's full length so the menu
     * can show a ratio.
     */
    private int burnTime;
    private int burnDuration;

    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case DATA_ENERGY -> (int) energy.getAmount();
                case DATA_BURN -> burnTime;
                case DATA_BURN_TOTAL -> burnDuration;
                default -> 0;
            };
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

    public BiogasGeneratorBlockEntity(BlockPos pos, BlockState state) {
        // One fuel slot; the trailing limits are 0 and MAX_PUSH_PER_TICK, the reverse of the
        // consumer machines, which pass their receive rate followed by 0.
        super(ModBlockEntities.BIOGAS_GENERATOR, pos, state, 1, CAPACITY, 0, MAX_PUSH_PER_TICK);
    }

    @Override
    protected int[] inputSlots() {
        return new int[] {0};
    }

    @Override
    public boolean isValidForSlot(int slot, ItemStack stack) {
        // Only an item with a positive burn time is accepted; one not in the compost table, or
        // whose chance rounds to zero, is refused.
        return burnTicksFor(stack) > 0;
    }

    /** Burn ticks an item provides — derived from the Composter fill-chance registry. */
    public static int burnTicksFor(ItemStack stack) {
        if (stack.isEmpty()) {
            return 0;
        }
        float chance = ComposterBlock.COMPOSTABLES.getFloat(stack.getItem());
        return Math.round(chance * TICKS_PER_CHANCE);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, BiogasGeneratorBlockEntity generator) {
        // Taken before any change so that setLit fires only on a switch between burning and idle.
        boolean wasBurning = generator.burnTime > 0;

        // New fuel is taken only when idle and below capacity, so items are not spent while
        // storage is full. A burn already started keeps counting down even at full storage, and
        // the energy of those ticks is dropped.
        if (generator.burnTime <= 0 && generator.energy.amount < generator.energy.capacity) {
            ItemStack fuel = generator.items.getFirst();
            int burn = burnTicksFor(fuel);
            if (burn > 0) {
                generator.burnTime = burn;
                generator.burnDuration = burn;
                fuel.shrink(1);
                generator.setChanged();
            }
        }

        if (generator.burnTime > 0) {
            generator.burnTime--;
            if (generator.energy.amount < generator.energy.capacity) {
                // Clamped at capacity, e.g. 9,998 + 5 gives 10,000.
                generator.energy.amount = Math.min(generator.energy.capacity,
                        generator.energy.amount + GENERATION_PER_TICK);
            }
            generator.setChanged();
        }

        if (level instanceof ServerLevel serverLevel) {
            // Distribution follows generation, so energy made this tick can leave in the same
            // tick.
            CableNetwork.distribute(serverLevel, pos, generator.energy);
        }

        boolean burning = generator.burnTime > 0;
        if (wasBurning != burning) {
            generator.setLit(burning);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Saving burnTime lets a reload resume mid-burn; missing keys read back as 0, meaning
        // idle.
        output.putInt("BurnTime", burnTime);
        output.putInt("BurnDuration", burnDuration);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        burnTime = input.getIntOr("BurnTime", 0);
        burnDuration = input.getIntOr("BurnDuration", 0);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.powerfarm.biogas_generator");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new BiogasGeneratorMenu(containerId, playerInventory, this, data);
    }

    /** Client-side data container, synced from the server by the menu's data slots. */
    public static ContainerData clientData() {
        return new SimpleContainerData(DATA_COUNT);
    }
}
