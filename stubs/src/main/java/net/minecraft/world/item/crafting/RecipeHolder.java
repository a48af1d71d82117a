// Stand-in for Minecraft's RecipeHolder.
package net.minecraft.world.item.crafting;

public record RecipeHolder<T>(String id, T value) {
}
