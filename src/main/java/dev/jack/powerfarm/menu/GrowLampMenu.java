/*
 * Menu for the grow lamp with no machine slots, exposing only synced energy along with the
 * side-mode and XP data shared by MachineMenu.
 */
package dev.jack.powerfarm.menu;

import dev.jack.powerfarm.block.entity.GrowLampBlockEntity;
import dev.jack.powerfarm.registry.ModMenus;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;

/** No slots and no auto-output toggle, only energy. */
public class GrowLampMenu extends MachineMenu {
    public GrowLampMenu(int containerId, Inventory inventory) {
        // A zero-size container satisfies checkContainerSize for a machineSlotCount() of 0.
        this(containerId, inventory, new SimpleContainer(0), GrowLampBlockEntity.clientData());
    }

    public GrowLampMenu(int containerId, Inventory inventory,
                        Container container, ContainerData data) {
        super(ModMenus.GROW_LAMP, containerId, inventory, container, data);
    }

    @Override protected int machineSlotCount() { return 0; }
    @Override protected void addMachineSlots() {}
    /**
     * With this false, the auto-output button id is not handled in clickMenuButton and falls
     * through to the later checks.
     */
    @Override public boolean supportsAutoOutput() { return false; }

    @Override public int getEnergy() { return data.get(GrowLampBlockEntity.DATA_ENERGY); }
    @Override public int getEnergyCapacity() { return GrowLampBlockEntity.CAPACITY; }
}
