// Stand-in for Minecraft's Blocks: the vanilla blocks the jobs touch, registered by this holder.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluids;

/**
 * Only these twelve of the game's blocks exist here.
 */
public final class Blocks {
    public static final Block AIR = register("air", Block::new);
    public static final Block DIRT = register("dirt", Block::new);
    public static final Block FARMLAND = register("farmland", FarmlandBlock::new);
    public static final Block WATER = register("water", p -> new LiquidBlock(Fluids.WATER, p));
    public static final Block LAVA = register("lava", p -> new LiquidBlock(Fluids.LAVA, p));
    public static final Block WHEAT = register("wheat", CropBlock::new);
    public static final Block OAK_SAPLING = register("oak_sapling", SaplingBlock::new);
    public static final Block OAK_LOG = register("oak_log", Block::new);
    public static final Block OAK_LEAVES = register("oak_leaves", LeavesBlock::new);
    public static final Block BEEHIVE = register("beehive", BeehiveBlock::new);
    public static final Block CHEST = register("chest", ChestBlock::new);
    public static final Block WHITE_WOOL = register("white_wool", Block::new);

    private Blocks() {
    }

    private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        // Every block gets default properties here, while the game sets strength, sound and other
        // properties for each block.
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(BlockBehaviour.Properties.of().setId(key)));
    }
}
