/*
 * Smelts one input item at a time with vanilla smelting recipes, paying ENERGY_PER_TICK from its
 * buffer for each tick of progress and moving the result into the output slot after COOK_TIME
 * ticks. The server tick first resolves the result through resultFor, which caches the recipe
 * keyed by the input item. It then checks room in the output via canFitResult, and the energy
 * level, before advancing. Progress is saved; the recipe cache is not, and is rebuilt on the first
 * tick after loading.
 */
package dev.jack.powerfarm.block.entity;

import dev.jack.powerfarm.menu.ElectricFurnaceMenu;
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
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Electric furnace: smelts the item in the input slot into the output slot, one item at a time,
 * drawing a fixed trickle of FE each tick of progress. Progress and lit state only advance while
 * it has both a valid recipe and enough energy, so the lit flame mirrors real work being done.
 */
public class ElectricFurnaceBlockEntity extends MachineBlockEntity {

    public static final int CAPACITY = 2_000;
    public static final int MAX_RECEIVE_PER_TICK = 32;
    /**
     * At 4 FE for each of 100 ticks one item costs 400 FE, so a full 2,000 FE buffer covers five
     * items.
     */
    public static final int ENERGY_PER_TICK = 4;
    public static final int COOK_TIME = 100;

    public static final int SLOT_INPUT = 0;
    public static final int SLOT_OUTPUT = 1;

    public static final int DATA_ENERGY = 0;
    public static final int DATA_PROGRESS = 1;
    public static final int DATA_COUNT = 2;

    /**
     * Ticks of cooking done on the current item, between 0 and COOK_TIME - 1 between ticks; it is
     * zeroed when the item finishes.
     */
    private int progress;

    /** Last input and its resolved recipe (null = not smeltable). */
    private ItemStack cachedInput = ItemStack.EMPTY;
    private RecipeHolder<SmeltingRecipe> cachedRecipe;

    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case DATA_ENERGY -> (int) energy.getAmount();
                case DATA_PROGRESS -> progress;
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

    public ElectricFurnaceBlockEntity(BlockPos pos, BlockState state) {
        // Two slots, input and output; the furnace accepts FE at MAX_RECEIVE_PER_TICK and its last
        // limit is 0.
        super(ModBlockEntities.ELECTRIC_FURNACE, pos, state, 2, CAPACITY, MAX_RECEIVE_PER_TICK, 0);
    }

    @Override
    protected int[] inputSlots() {
        return new int[] {SLOT_INPUT};
    }

    @Override
    public int[] outputSlots() {
        return new int[] {SLOT_OUTPUT};
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, ElectricFurnaceBlockEntity furnace) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        boolean wasSmelting = furnace.progress > 0;

        ItemStack result = furnace.resultFor(serverLevel);
        // When the result is smeltable but the output is full or energy is below 4 FE, neither
        // branch runs: progress is held, not reset, and the furnace stays lit.
        if (!result.isEmpty() && furnace.canFitResult(result) && furnace.energy.amount >= ENERGY_PER_TICK) {
            furnace.energy.amount -= ENERGY_PER_TICK;
            furnace.progress++;
            // On the 100th paid tick one input is consumed and one result stack is added.
            if (furnace.progress >= COOK_TIME) {
                furnace.progress = 0;
                furnace.items.get(SLOT_INPUT).shrink(1);
                ItemStack output = furnace.items.get(SLOT_OUTPUT);
                if (output.isEmpty()) {
                    furnace.items.set(SLOT_OUTPUT, result.copy());
                } else {
                    // canFitResult has already confirmed the merged count stays within the stack
                    // limit.
                    output.grow(result.getCount());
                }
            }
            furnace.setChanged();
        } else if (result.isEmpty() && furnace.progress != 0) {
            // No recipe for the input any more — reset progress.
            furnace.progress = 0;
            furnace.setChanged();
        }

        boolean smelting = furnace.progress > 0;
        if (wasSmelting != smelting) {
            furnace.setLit(smelting);
        }
        // Runs every server tick, whether or not anything was smelted.
        furnace.pushOutputs(serverLevel);
    }

    /** Smelting result for the current input, cached until the input item changes. */
    private ItemStack resultFor(ServerLevel level) {
        ItemStack input = items.get(SLOT_INPUT);
        if (input.isEmpty()) {
            cachedInput = ItemStack.EMPTY;
            cachedRecipe = null;
            return ItemStack.EMPTY;
        }
        // Compared without count, so topping up the same item keeps both the cache and the
        // progress.
        if (!ItemStack.isSameItemSameComponents(input, cachedInput)) {
            // A different item put in place of the last one starts its cook from zero.
            if (!cachedInput.isEmpty()) progress = 0;
            // A one-item copy is kept because the slot stack itself shrinks as items are consumed;
            // the recipe search runs only when the item changes.
            cachedInput = input.copyWithCount(1);
            cachedRecipe = level.recipeAccess().getRecipeFor(RecipeType.SMELTING, new SingleRecipeInput(input), level)
                    .orElse(null);
        }
        // A null cache means no recipe, which the caller reads as an empty result.
        return cachedRecipe == null ? ItemStack.EMPTY : cachedRecipe.value().assemble(new SingleRecipeInput(input));
    }

    private boolean canFitResult(ItemStack result) {
        ItemStack output = items.get(SLOT_OUTPUT);
        // && binds tighter than ||, so the count test applies only to a matching stack; e.g. 63 in
        // a 64 stack accepts a 1-item result, and 64 does not.
        return output.isEmpty()
                || ItemStack.isSameItemSameComponents(output, result)
                        && output.getCount() + result.getCount() <= output.getMaxStackSize();
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // After loading, cachedInput starts empty, so the first resultFor call rebuilds the cache
        // without zeroing the restored progress.
        output.putInt("Progress", progress);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        progress = input.getIntOr("Progress", 0);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.powerfarm.electric_furnace");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new ElectricFurnaceMenu(containerId, playerInventory, this, data);
    }

    /** Client-side data container, synced from the server by the menu's data slots. */
    public static ContainerData clientData() {
        return new SimpleContainerData(DATA_COUNT);
    }
}
