/*
 * Menu for the lumber station: one sapling input, a 3x3 output grid and the synced energy value.
 */
package dev.jack.powerfarm.menu;

import dev.jack.powerfarm.block.entity.LumberStationBlockEntity;
import dev.jack.powerfarm.registry.ModMenus;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SaplingBlock;

public class LumberStationMenu extends MachineMenu {
    public LumberStationMenu(int containerId, Inventory inventory) {
        // Container size is SLOT_COUNT, matching machineSlotCount, which checkContainerSize
        // enforces as a minimum.
        this(containerId, inventory, new SimpleContainer(LumberStationBlockEntity.SLOT_COUNT),
                LumberStationBlockEntity.clientData());
    }

    public LumberStationMenu(int containerId, Inventory inventory,
                             Container container, ContainerData data) {
        super(ModMenus.LUMBER_STATION, containerId, inventory, container, data);
    }

    @Override
    protected int machineSlotCount() {
        // quickMoveStack treats indices from this count on as the player's, so it must equal the
        // ten slots added below.
        return LumberStationBlockEntity.SLOT_COUNT;
    }

    @Override
    protected void addMachineSlots() {
        addSlot(new Slot(container, LumberStationBlockEntity.SLOT_SAPLING, 33, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // Accepts only items whose block is a SaplingBlock; items with no block fail this
                // test.
                return Block.byItem(stack.getItem()) instanceof SaplingBlock;
            }
        });
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                // Row-major from OUTPUT_START: r = 1, c = 2 gives OUTPUT_START + 5, drawn at (115,
                // 35).
                int slot = LumberStationBlockEntity.OUTPUT_START + c + r * 3;
                addSlot(new Slot(container, slot, 79 + c * 18, 17 + r * 18) {
                    @Override
                    public boolean mayPlace(ItemStack stack) {
                        return false; // output only, never put items in
                    }
                });
            }
        }
    }

    public int getEnergy() {
        // Read from the synced ContainerData at DATA_ENERGY.
        return data.get(LumberStationBlockEntity.DATA_ENERGY);
    }

    public int getEnergyCapacity() {
        return LumberStationBlockEntity.CAPACITY;
    }
}
