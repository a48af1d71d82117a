// Stand-in for Minecraft's FuelValues: burn ticks of the few fuels the stand-in knows.
package net.minecraft.world.level.block.entity;

import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class FuelValues {
    private final Map<Item, Integer> values = Map.of(Items.COAL, 1600, Items.LAVA_BUCKET, 20000, Items.OAK_LOG, 300, Items.OAK_SAPLING, 100);

    public boolean isFuel(ItemStack stack) {
        return this.values.containsKey(stack.getItem());
    }

    public int burnDuration(ItemStack stack) {
        return this.values.getOrDefault(stack.getItem(), 0);
    }
}
