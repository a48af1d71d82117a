// Stand-in for Minecraft's ContainerHelper: slot helpers and saving an item list.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ContainerHelper {
    private ContainerHelper() {
    }

    public static ItemStack removeItem(List<ItemStack> items, int slot, int amount) {
        return slot >= 0 && slot < items.size() && !items.get(slot).isEmpty() && amount > 0
                ? items.get(slot).split(amount) : ItemStack.EMPTY;
    }

    public static ItemStack takeItem(List<ItemStack> items, int slot) {
        return slot >= 0 && slot < items.size() ? items.set(slot, ItemStack.EMPTY) : ItemStack.EMPTY;
    }

    /** Saves each non-empty slot as a copy under "Items", slot by slot. */
    public static void saveAllItems(ValueOutput output, NonNullList<ItemStack> items) {
        // Every slot, empty ones too, is kept in order as a list of copies; Minecraft stores only
        // non-empty stacks, each tagged with its slot number.
        List<ItemStack> saved = new ArrayList<>();
        for (ItemStack stack : items) saved.add(stack.copy());
        output.store("Items", saved);
    }

    public static void loadAllItems(ValueInput input, NonNullList<ItemStack> items) {
        input.read("Items").ifPresent(value -> {
            List<?> saved = (List<?>) value;
            for (int slot = 0; slot < saved.size() && slot < items.size(); slot++) {
                items.set(slot, ((ItemStack) saved.get(slot)).copy());
            }
        });
    }
}
