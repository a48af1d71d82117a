// Stand-in for Minecraft's Item: id, max stack size, translated name and, for a tool, the blocks it mines.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class Item implements ItemLike {
    private final Properties properties;

    public Item(Properties properties) {
        this.properties = properties;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public int getDefaultMaxStackSize() {
        return this.properties.maxStackSize;
    }

    public String getDescriptionId() {
        Identifier id = this.properties.id.identifier();
        return (this.properties.blockPrefix ? "block." : "item.") + id.namespace() + "." + id.getPath();
    }

    public Component getName() {
        return Component.translatable(getDescriptionId());
    }

    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        // Only tag membership counts, whereas the game's tool also denies drops for blocks its
        // material is too weak for.
        return this.properties.mines != null && state.is(this.properties.mines);
    }

    @Override
    public String toString() {
        return this.properties.id.identifier().toString();
    }

    public static class Properties {
        ResourceKey<Item> id;
        int maxStackSize = 64;
        boolean blockPrefix;
        TagKey<Block> mines;

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            this.blockPrefix = true;
            return this;
        }

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        /** A tool that correctly mines the blocks of this tag. */
        public Properties tool(TagKey<Block> mines) {
            // Takes only the tag, while the game's tool also takes a material and attack values.
            this.mines = mines;
            return stacksTo(1);
        }
    }
}
