// Stand-in for Minecraft's Block: states, placement, items and drops. A block's drops come from its loot
// table (data/<ns>/loot_table/blocks/<path>.json) when it has one, else it drops its own item.
package net.minecraft.world.level.block;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.impl.ClasspathJson;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemLike;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_ALL = 3;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        this.createBlockStateDefinition(builder);
        this.stateDefinition = builder.create();
        this.defaultState = this.stateDefinition.any();
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultState = state;
    }

    public final BlockState defaultBlockState() {
        return this.defaultState;
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return this.stateDefinition;
    }

    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    @Override
    public Item asItem() {
        return BlockItem.BY_BLOCK.getOrDefault(this, Items.AIR);
    }

    public static Block byItem(Item item) {
        return item instanceof BlockItem blockItem ? blockItem.getBlock() : Blocks.AIR;
    }

    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity) {
        // Position and block entity go unused here, while the game passes them into the loot
        // context.
        return state.getBlock().drops(state, level.getRandom());
    }

    /** What breaking this state drops. */
    protected List<ItemStack> drops(BlockState state, RandomSource random) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        List<ItemStack> drops = new ArrayList<>();
        List<JsonObject> tables = ClasspathJson.readAll("data/" + id.namespace() + "/loot_table/blocks/" + id.getPath() + ".json");
        // Without a loot table the block drops its own item here, while the game drops nothing.
        if (tables.isEmpty()) {
            if (asItem() != Items.AIR) drops.add(new ItemStack(this));
            return drops;
        }
        for (JsonElement pool : tables.getFirst().getAsJsonArray("pools")) {
            for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries")) {
                // Every entry of every pool drops one item, while the game applies each pool's
                // rolls, conditions and functions.
                drops.add(new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.getAsJsonObject().get("name").getAsString()))));
            }
        }
        return drops;
    }

    public String getDescriptionId() {
        Identifier id = this.properties.id.identifier();
        return "block." + id.namespace() + "." + id.getPath();
    }

    @Override
    public String toString() {
        return "Block{" + (this.properties.id == null ? "?" : this.properties.id.identifier()) + "}";
    }
}
