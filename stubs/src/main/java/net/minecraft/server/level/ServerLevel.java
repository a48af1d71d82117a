// Stand-in for Minecraft's ServerLevel: the world the launcher hands out; tick() runs each block
// entity's server ticker from its block, and sent particles are counted.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final RecipeManager recipes = new RecipeManager();
    private final DamageSources damageSources = new DamageSources();
    /** Particles sent so far, by kind. */
    public final Map<SimpleParticleType, Integer> particlesSent = new HashMap<>();

    public ServerLevel(long seed) {
        super(seed);
    }

    public RecipeManager recipeAccess() {
        return this.recipes;
    }

    public DamageSources damageSources() {
        return this.damageSources;
    }

    /**
     * Nothing reaches any player here; the count is only tallied by kind and returned, where
     * Minecraft returns how many players the particles were sent to.
     */
    public int sendParticles(SimpleParticleType type, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        this.particlesSent.merge(type, count, Integer::sum);
        return count;
    }

    /** One game tick of every block entity. */
    public void tick() {
        // Only block entities tick here; entities, weather and scheduled block ticks do not,
        // unlike a Minecraft level tick.
        for (BlockEntity blockEntity : new ArrayList<>(this.blockEntities.values())) {
            if (getBlockEntity(blockEntity.getBlockPos()) != blockEntity) continue;
            BlockState state = getBlockState(blockEntity.getBlockPos());
            if (state.getBlock() instanceof EntityBlock block) tick(block, state, blockEntity);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tick(EntityBlock block, BlockState state, T blockEntity) {
        BlockEntityTicker<T> ticker = block.getTicker(this, state, (BlockEntityType<T>) blockEntity.getType());
        if (ticker != null) ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
    }
}
