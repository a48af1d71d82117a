// Stand-in for Fabric's ItemStorage: the sided item lookup; any container block entity is reached
// through its faces when nothing else is registered.
package net.fabricmc.fabric.api.transfer.v1.item;

import net.fabricmc.fabric.api.lookup.v1.block.BlockApiLookup;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;

public final class ItemStorage {
    public static final BlockApiLookup<Storage<ItemVariant>, Direction> SIDED =
            new BlockApiLookup<>((blockEntity, side) -> blockEntity instanceof Container container ? InventoryStorage.of(container, side) : null);

    private ItemStorage() {
    }
}
