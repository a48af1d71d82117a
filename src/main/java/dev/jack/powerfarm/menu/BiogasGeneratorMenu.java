/*
 * Menu for the biogas generator: one fuel slot, an energy reading and a burn fraction, all read
 * from the synced ContainerData.
 */
package dev.jack.powerfarm.menu;

import dev.jack.powerfarm.block.entity.BiogasGeneratorBlockEntity;
import dev.jack.powerfarm.registry.ModMenus;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class BiogasGeneratorMenu extends MachineMenu {
    public BiogasGeneratorMenu(int containerId, Inventory inventory) {
        // The two-argument form creates a new one-slot container and the data from clientData();
        // the other form receives the real container and data.
        this(containerId, inventory, new SimpleContainer(1), BiogasGeneratorBlockEntity.clientData());
    }

    public BiogasGeneratorMenu(int containerId, Inventory inventory, Container container, ContainerData data) {
        super(ModMenus.BIOGAS_GENERATOR, containerId, inventory, container, data);
    }

    @Override
    protected int machineSlotCount() {
        return 1;
    }

    @Override
    protected void addMachineSlots() {
        addSlot(new Slot(container, 0, 80, 45) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // Only items with a positive burn time may be placed, and shift-click checks this
                // too through moveIntoMachine.
                return BiogasGeneratorBlockEntity.burnTicksFor(stack) > 0;
            }
        });
    }

    /** The auto-output toggle is not offered for this machine. */
    @Override
    public boolean supportsAutoOutput() { return false; }

    public int getEnergy() {
        return data.get(BiogasGeneratorBlockEntity.DATA_ENERGY);
    }

    public int getEnergyCapacity() {
        return BiogasGeneratorBlockEntity.CAPACITY;
    }

    public float getBurnProgress() {
        int total = data.get(BiogasGeneratorBlockEntity.DATA_BURN_TOTAL);
        // A zero total gives 0 instead of dividing by zero; otherwise, say burn 50 over a total of
        // 200, the bar shows 0.25.
        return total == 0 ? 0 : data.get(BiogasGeneratorBlockEntity.DATA_BURN) / (float) total;
    }
}
