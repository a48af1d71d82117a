/*
 * Menu for the electric furnace: an input and an output slot, energy, and cook progress from the
 * synced ContainerData.
 */
package dev.jack.powerfarm.menu;

import dev.jack.powerfarm.block.entity.ElectricFurnaceBlockEntity;
import dev.jack.powerfarm.registry.ModMenus;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class ElectricFurnaceMenu extends MachineMenu {
    public ElectricFurnaceMenu(int containerId, Inventory inventory) {
        // The two-argument form builds a new two-slot container with data from clientData().
        this(containerId, inventory, new SimpleContainer(2),
                ElectricFurnaceBlockEntity.clientData());
    }

    public ElectricFurnaceMenu(int containerId, Inventory inventory,
                               Container container, ContainerData data) {
        super(ModMenus.ELECTRIC_FURNACE, containerId, inventory, container, data);
    }

    @Override
    protected int machineSlotCount() {
        // Must match the two slots added below, since quickMoveStack treats the indices after this
        // count as the player's.
        return 2;
    }

    @Override
    protected void addMachineSlots() {
        addSlot(new Slot(container, ElectricFurnaceBlockEntity.SLOT_INPUT, 55, 45));
        addSlot(new Slot(container, ElectricFurnaceBlockEntity.SLOT_OUTPUT, 101, 45) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // Refuses all placement, so neither dragging nor shift-click can put items into
                // the output.
                return false;
            }
        });
    }

    public int getEnergy() {
        return data.get(ElectricFurnaceBlockEntity.DATA_ENERGY);
    }

    public int getEnergyCapacity() {
        return ElectricFurnaceBlockEntity.CAPACITY;
    }

    /** Fraction of the cook bar, 0..1, for the screen to draw. */
    public float getProgress() {
        // Progress is measured against the fixed cook time; if DATA_PROGRESS holds half of
        // COOK_TIME, the bar is 0.5.
        return data.get(ElectricFurnaceBlockEntity.DATA_PROGRESS) / (float) ElectricFurnaceBlockEntity.COOK_TIME;
    }
}
