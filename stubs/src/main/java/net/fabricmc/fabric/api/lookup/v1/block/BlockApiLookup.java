// Stand-in for Fabric's BlockApiLookup: finds an API of a block entity by its type, with an optional fallback.
package net.fabricmc.fabric.api.lookup.v1.block;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockApiLookup<A, C> {
    private final Map<BlockEntityType<?>, BiFunction<BlockEntity, C, A>> providers = new HashMap<>();
    private final BiFunction<BlockEntity, C, A> fallback;

    public BlockApiLookup(BiFunction<BlockEntity, C, A> fallback) {
        this.fallback = fallback;
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> void registerForBlockEntity(BiFunction<? super T, C, A> provider, BlockEntityType<T> type) {
        this.providers.put(type, (blockEntity, context) -> provider.apply((T) blockEntity, context));
    }

    public A find(Level level, BlockPos pos, C context) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        // Without a block entity this stub finds nothing; Fabric's lookup also asks providers
        // registered for the block itself.
        if (blockEntity == null) return null;
        BiFunction<BlockEntity, C, A> provider = this.providers.get(blockEntity.getType());
        A found = provider == null ? null : provider.apply(blockEntity, context);
        return found != null || this.fallback == null ? found : this.fallback.apply(blockEntity, context);
    }
}
