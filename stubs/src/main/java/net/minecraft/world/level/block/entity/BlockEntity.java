// Stand-in for Minecraft's BlockEntity: position, level, state, the dirty flag and save/load.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    protected Level level;
    private BlockState blockState;
    private boolean changed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos;
        this.blockState = state;
    }

    public BlockEntityType<?> getType() {
        return this.type;
    }

    public BlockPos getBlockPos() {
        return this.worldPosition;
    }

    public Level getLevel() {
        return this.level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public BlockState getBlockState() {
        return this.blockState;
    }

    public void setBlockState(BlockState state) {
        this.blockState = state;
    }

    /**
     * Only raises a flag; the game's setChanged tells the level the block entity changed.
     */
    public void setChanged() {
        this.changed = true;
    }

    /** Whether it was marked changed since it was last saved. */
    public boolean isChanged() {
        return this.changed;
    }

    protected void saveAdditional(ValueOutput output) {
    }

    protected void loadAdditional(ValueInput input) {
    }

    /** Called before the block that holds it is removed. */
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
    }

    public final ValueOutput saveWithoutMetadata() {
        ValueOutput output = new ValueOutput();
        saveAdditional(output);
        // The game keeps no such flag; here saving is what clears it.
        this.changed = false;
        return output;
    }

    public final void loadWithComponents(ValueInput input) {
        loadAdditional(input);
    }
}
