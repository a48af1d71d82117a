// Stand-in for Minecraft's BlockState: a block with one value for each of its properties.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;

public final class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = new LinkedHashMap<>(values);
    }

    public Block getBlock() {
        return this.owner;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = this.values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this.owner);
        return (T) value;
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!this.values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + this.owner);
        if (!property.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value);
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(this.values);
        changed.put(property, value);
        // Unlike the game's precomputed neighbour table, each combination is built on first use
        // through the state definition's cache.
        return this.owner.getStateDefinition().state(changed);
    }

    public boolean hasProperty(Property<?> property) {
        return this.values.containsKey(property);
    }

    public boolean is(Block block) {
        return this.owner == block;
    }

    public boolean is(TagKey<Block> tag) {
        // Looks the block's registry key up in the tag; the game asks the block's registry holder
        // for its tags.
        return tag.contains(BuiltInRegistries.BLOCK.getKey(this.owner));
    }

    public boolean isAir() {
        // Only the air block counts here; the game also treats cave and void air as air.
        return this.owner == Blocks.AIR;
    }

    public boolean canSurvive(LevelReader level, BlockPos pos) {
        return this.owner.canSurvive(this, level, pos);
    }

    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
        this.owner.randomTick(this, level, pos, random);
    }

    public int getLightEmission() {
        return this.owner.properties.lightEmission.applyAsInt(this);
    }

    public FluidState getFluidState() {
        return this.owner.getFluidState(this);
    }

    public BlockState updateShape(LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction direction,
            BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        return this.owner.updateShape(this, level, ticks, pos, direction, neighborPos, neighborState, random);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return this.owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    @Override
    public String toString() {
        return this.owner + this.values.toString();
    }
}
