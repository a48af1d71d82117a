// Stand-in for Fabric's ItemVariant: an item without a count.
package net.fabricmc.fabric.api.transfer.v1.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record ItemVariant(Item item) {
    /**
     * Ignores stack components, which Fabric's variant keeps and compares.
     */
    public static ItemVariant of(ItemStack stack) {
        return new ItemVariant(stack.getItem());
    }

    public Item getItem() {
        return this.item;
    }

    public boolean matches(ItemStack stack) {
        return stack.is(this.item);
    }

    public ItemStack toStack(int count) {
        return new ItemStack(this.item, count);
    }
}
