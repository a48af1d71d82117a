/*
 * Menu for the electro apiary: a bottle slot and a 2x2 output grid, plus the synced energy value.
 */
package dev.jack.powerfarm.menu;

import dev.jack.powerfarm.block.entity.ElectroApiaryBlockEntity;
import dev.jack.powerfarm.registry.ModMenus;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class ElectroApiaryMenu extends MachineMenu {
    public ElectroApiaryMenu(int containerId, Inventory inventory) {
        // Container size comes from SLOT_COUNT, the same value machineSlotCount reports.
        this(containerId, inventory, new SimpleContainer(ElectroApiaryBlockEntity.SLOT_COUNT),
                ElectroApiaryBlockEntity.clientData());
    }

    public ElectroApiaryMenu(int containerId, Inventory inventory,
                             Container container, ContainerData data) {
        super(ModMenus.ELECTRO_APIARY, containerId, inventory, container, data);
    }

    @Override
    protected int machineSlotCount() {
        // quickMoveStack puts the player slots right after this many, so it must equal the bottle
        // slot plus the four outputs added below.
        return ElectroApiaryBlockEntity.SLOT_COUNT;
    }

    @Override
    protected void addMachineSlots() {
        addSlot(new Slot(container, ElectroApiaryBlockEntity.SLOT_BOTTLE, 55, 45) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // Only glass bottles are accepted, whether dragged in or shift-clicked.
                return stack.is(Items.GLASS_BOTTLE);
            }
        });
        for (int r = 0; r < 2; r++) {
            for (int c = 0; c < 2; c++) {
                // Row-major index: r = 1, c = 1 gives OUTPUT_START + 3, drawn at (119, 54).
                int slot = ElectroApiaryBlockEntity.OUTPUT_START + c + r * 2;
                addSlot(new Slot(container, slot, 101 + c * 18, 36 + r * 18) {
                    @Override
                    public boolean mayPlace(ItemStack stack) {
                        return false; // output only
                    }
                });
            }
        }
    }

    public int getEnergy() {
        // Energy arrives through the ContainerData at DATA_ENERGY.
        return data.get(ElectroApiaryBlockEntity.DATA_ENERGY);
    }

    public int getEnergyCapacity() {
        return ElectroApiaryBlockEntity.CAPACITY;
    }
}
