// Stand-in for Minecraft's BlockTags: the block tags the mod and the tool rules read.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> LOGS = TagKey.builtIn(Registries.BLOCK, "logs", "minecraft:oak_log");
    public static final TagKey<Block> LEAVES = TagKey.builtIn(Registries.BLOCK, "leaves", "minecraft:oak_leaves");
    public static final TagKey<Block> MINEABLE_WITH_PICKAXE = TagKey.builtIn(Registries.BLOCK, "mineable/pickaxe");

    private BlockTags() {
    }
}
