// Stand-in for Minecraft's ComposterBlock: only its table of compostable items and their chances.
package net.minecraft.world.level.block;

import it.unimi.dsi.fastutil.objects.Object2FloatMap;
import it.unimi.dsi.fastutil.objects.Object2FloatOpenHashMap;

import net.minecraft.world.item.ItemLike;
import net.minecraft.world.item.Items;

/**
 * Only four of the game's compostables, and no composter level state.
 */
public class ComposterBlock extends Block {
    public static final Object2FloatMap<ItemLike> COMPOSTABLES = new Object2FloatOpenHashMap<>();

    static {
        COMPOSTABLES.put(Items.WHEAT_SEEDS, 0.3F);
        COMPOSTABLES.put(Items.OAK_SAPLING, 0.3F);
        COMPOSTABLES.put(Items.OAK_LEAVES, 0.3F);
        COMPOSTABLES.put(Items.WHEAT, 0.65F);
    }

    public ComposterBlock(Properties properties) {
        super(properties);
    }
}
