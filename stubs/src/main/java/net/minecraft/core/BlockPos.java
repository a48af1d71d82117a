// Stand-in for Minecraft's BlockPos: an immutable block position.
package net.minecraft.core;

/**
 * A record, so it prints as BlockPos[x=1, y=2, z=3], unlike the game's BlockPos{x=1, y=2, z=3}.
 */
public record BlockPos(int x, int y, int z) {
    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getZ() {
        return this.z;
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return new BlockPos(this.x + dx, this.y + dy, this.z + dz);
    }

    public BlockPos relative(Direction direction) {
        return offset(direction.getStepX(), direction.getStepY(), direction.getStepZ());
    }

    public BlockPos above() {
        return relative(Direction.UP);
    }

    public BlockPos below() {
        return relative(Direction.DOWN);
    }
}
