/*
 * Menu for the lava pump: no slots and no auto-output, reporting only the lava amount from the
 * synced ContainerData.
 */
package dev.jack.powerfarm.menu;

import dev.jack.powerfarm.block.entity.LavaPumpBlockEntity;
import dev.jack.powerfarm.registry.ModMenus;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;

/** No slots and no energy; only reports the lava level. */
public class LavaPumpMenu extends MachineMenu {
    public LavaPumpMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, new SimpleContainer(0), LavaPumpBlockEntity.clientData());
    }

    public LavaPumpMenu(int containerId, Inventory inventory,
                        Container container, ContainerData data) {
        super(ModMenus.LAVA_PUMP, containerId, inventory, container, data);
    }

    @Override protected int machineSlotCount() { return 0; }
    @Override protected void addMachineSlots() {}
    @Override public boolean supportsAutoOutput() { return false; }

    /**
     * Both are fixed at 0 because this menu reports no energy.
     */
    @Override public int getEnergy() { return 0; }
    @Override public int getEnergyCapacity() { return 0; }

    /**
     * Reads the lava amount at DATA_LAVA; with no slots, this data and the shared MachineMenu data
     * slots are all that sync.
     */
    public int getLava() { return data.get(LavaPumpBlockEntity.DATA_LAVA); }
}
