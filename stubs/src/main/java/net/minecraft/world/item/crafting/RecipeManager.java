// Stand-in for Minecraft's RecipeManager: the smelting recipes the stand-in knows.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class RecipeManager {
    /**
     * One built-in recipe, whereas the game loads every smelting recipe from data packs.
     */
    private final List<RecipeHolder<SmeltingRecipe>> smelting = List.of(
            new RecipeHolder<>("minecraft:iron_ingot", new SmeltingRecipe(Items.RAW_IRON, new ItemStack(Items.IRON_INGOT))));

    @SuppressWarnings("unchecked")
    public <T> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, SingleRecipeInput input, Level level) {
        if (type != RecipeType.SMELTING) return Optional.empty();
        return this.smelting.stream().filter(holder -> holder.value().matches(input))
                .map(holder -> (RecipeHolder<T>) (RecipeHolder<?>) holder).findFirst();
    }
}
