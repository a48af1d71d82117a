/*
 * Menu for the harvester: a 3x3 grid of output-only slots and the synced energy value.
 */
package dev.jack.powerfarm.menu;

import dev.jack.powerfarm.block.entity.HarvesterBlockEntity;
import dev.jack.powerfarm.registry.ModMenus;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class HarvesterMenu extends MachineMenu {
    public HarvesterMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, new SimpleContainer(HarvesterBlockEntity.OUTPUT_SLOTS),
                HarvesterBlockEntity.clientData());
    }

    public HarvesterMenu(int containerId, Inventory inventory,
                         Container container, ContainerData data) {
        super(ModMenus.HARVESTER, containerId, inventory, container, data);
    }

    @Override
    protected int machineSlotCount() {
        // Player slots start right after this count in quickMoveStack, so it must equal the nine
        // grid slots added below.
        return HarvesterBlockEntity.OUTPUT_SLOTS;
    }

    @Override
    protected void addMachineSlots() {
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                // Container index c + r * 3 runs from 0 to 8 row by row; r = 2, c = 1 is index 7,
                // drawn at (97, 53).
                addSlot(new Slot(container, c + r * 3, 79 + c * 18, 17 + r * 18) {
                    @Override
                    public boolean mayPlace(ItemStack stack) {
                        return false; // output only, never put items in
                    }
                });
            }
        }
    }

    /**
     * Read from the synced ContainerData at DATA_ENERGY.
     */
    public int getEnergy() {
        return data.get(HarvesterBlockEntity.DATA_ENERGY);
    }

    public int getEnergyCapacity() {
        return HarvesterBlockEntity.CAPACITY;
    }
}
