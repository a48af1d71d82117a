// Stand-in for Minecraft's SmeltingRecipe: one input item to a result stack.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record SmeltingRecipe(Item ingredient, ItemStack result) {
    public boolean matches(SingleRecipeInput input) {
        return input.item().is(this.ingredient);
    }

    public ItemStack assemble(SingleRecipeInput input) {
        return this.result.copy();
    }
}
