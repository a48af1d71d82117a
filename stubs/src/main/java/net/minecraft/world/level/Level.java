// Stand-in for Minecraft's Level: blocks, block entities and entities of one world, held in maps.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

public abstract class Level implements LevelReader, ScheduledTickAccess {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final RandomSource random;
    private final FuelValues fuelValues = new FuelValues();

    protected Level(long seed) {
        this.random = RandomSource.create(seed);
    }

    public boolean isClientSide() {
        // Fixed at false, unlike the game, where client levels return true.
        return false;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return this.blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return this.blockEntities.get(pos);
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /**
     * Sets a block: a new entity block gets its block entity, a property change keeps it, a removed
     * one first has its side effects; then the six neighbours recompute their shape.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        BlockEntity blockEntity = this.blockEntities.get(pos);
        if (blockEntity != null && !old.is(state.getBlock())) {
            blockEntity.preRemoveSideEffects(pos, old);
            this.blockEntities.remove(pos);
            blockEntity = null;
        }
        if (state.isAir()) this.blocks.remove(pos);
        else this.blocks.put(pos, state);
        if (blockEntity != null) {
            blockEntity.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.newBlockEntity(pos, state);
            created.setLevel(this);
            this.blockEntities.put(pos, created);
        }
        // Neighbour shapes update whatever the flags say, while the game skips this when the flags
        // ask it to.
        for (Direction dir : Direction.values()) {
            BlockPos near = pos.relative(dir);
            BlockState nearState = getBlockState(near);
            BlockState updated = nearState.updateShape(this, this, near, dir.getOpposite(), pos, state, this.random);
            if (updated != nearState) setBlock(near, updated, flags);
        }
        return true;
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (dropBlock && this instanceof ServerLevel server) {
            for (ItemStack drop : Block.getDrops(state, server, pos, getBlockEntity(pos))) spawnItem(pos, drop);
        }
        // Always leaves air, whereas the game leaves the block's fluid in place, such as the water
        // of a waterlogged block.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Drops a stack in the world at the centre of a block. */
    public void spawnItem(BlockPos pos, ItemStack stack) {
        addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
    }

    public boolean addFreshEntity(Entity entity) {
        return this.entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        this.entities.remove(entity);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : this.entities) {
            // Tests only the entity's position against the box, while the game tests whether the
            // entity's bounding box overlaps it.
            if (type.isInstance(entity) && area.contains(entity.getX(), entity.getY(), entity.getZ()) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public RandomSource getRandom() {
        return this.random;
    }

    public FuelValues fuelValues() {
        return this.fuelValues;
    }
}
