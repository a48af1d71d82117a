// Stand-in for Fabric's FluidStorage: the sided fluid lookup.
package net.fabricmc.fabric.api.transfer.v1.fluid;

import net.fabricmc.fabric.api.lookup.v1.block.BlockApiLookup;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.minecraft.core.Direction;

public final class FluidStorage {
    /**
     * No built-in providers here; Fabric's lookup also serves vanilla cauldrons.
     */
    public static final BlockApiLookup<Storage<FluidVariant>, Direction> SIDED = new BlockApiLookup<>(null);

    private FluidStorage() {
    }
}
