// Stand-in for Minecraft's Items: the vanilla items the jobs touch, registered by this holder.
package net.minecraft.world.item;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = block("air", Blocks.AIR);
    public static final Item DIRT = block("dirt", Blocks.DIRT);
    public static final Item FARMLAND = block("farmland", Blocks.FARMLAND);
    public static final Item OAK_SAPLING = block("oak_sapling", Blocks.OAK_SAPLING);
    public static final Item OAK_LOG = block("oak_log", Blocks.OAK_LOG);
    public static final Item OAK_LEAVES = block("oak_leaves", Blocks.OAK_LEAVES);
    public static final Item BEEHIVE = block("beehive", Blocks.BEEHIVE);
    public static final Item CHEST = block("chest", Blocks.CHEST);
    public static final Item WHITE_WOOL = block("white_wool", Blocks.WHITE_WOOL);
    public static final Item WHEAT_SEEDS = register("wheat_seeds", p -> new BlockItem(Blocks.WHEAT, p), new Item.Properties());
    public static final Item WHEAT = item("wheat", 64);
    /**
     * Buckets, shears and bottles here are plain items, without the behaviour the game gives them
     * on use.
     */
    public static final Item BUCKET = item("bucket", 16);
    public static final Item WATER_BUCKET = item("water_bucket", 1);
    public static final Item LAVA_BUCKET = item("lava_bucket", 1);
    public static final Item MILK_BUCKET = item("milk_bucket", 1);
    public static final Item SHEARS = item("shears", 1);
    public static final Item GLASS_BOTTLE = item("glass_bottle", 64);
    public static final Item HONEY_BOTTLE = item("honey_bottle", 16);
    public static final Item HONEYCOMB = item("honeycomb", 64);
    public static final Item COAL = item("coal", 64);
    public static final Item RAW_IRON = item("raw_iron", 64);
    public static final Item IRON_INGOT = item("iron_ingot", 64);
    /**
     * A plain Item with a pickaxe tag, while the game's iron pickaxe also has a material tier,
     * durability and attack values.
     */
    public static final Item IRON_PICKAXE = register("iron_pickaxe", Item::new, new Item.Properties().tool(BlockTags.MINEABLE_WITH_PICKAXE));

    private Items() {
    }

    private static Item item(String name, int maxStackSize) {
        return register(name, Item::new, new Item.Properties().stacksTo(maxStackSize));
    }

    private static Item block(String name, Block block) {
        return register(name, p -> new BlockItem(block, p), new Item.Properties().useBlockDescriptionPrefix());
    }

    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(properties.setId(key)));
    }
}
