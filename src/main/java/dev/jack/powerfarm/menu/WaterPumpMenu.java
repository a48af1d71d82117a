/*
 * Opens the Water Pump's screen with no machine slots, showing only the player inventory and one
 * synced water value. The client constructor gives an empty SimpleContainer and client data, and
 * machineSlotCount and addMachineSlots agree on zero machine slots.
 */
package dev.jack.powerfarm.menu;

import dev.jack.powerfarm.block.entity.WaterPumpBlockEntity;
import dev.jack.powerfarm.registry.ModMenus;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;

/**
 * Water Pump GUI: nothing but the player inventory and synced water level.
 */
public class WaterPumpMenu extends MachineMenu {

	/** Client-side constructor. */
	public WaterPumpMenu(int containerId, Inventory playerInventory) {
		this(containerId, playerInventory, new SimpleContainer(0), WaterPumpBlockEntity.clientData());
	}

	/** Server-side constructor. */
	public WaterPumpMenu(int containerId, Inventory playerInventory, Container container, ContainerData data) {
		super(ModMenus.WATER_PUMP, containerId, playerInventory, container, data);
	}

	@Override
	protected int machineSlotCount() {
		return 0;
	}

	@Override
	protected void addMachineSlots() {
		// no item slots
	}

	@Override
	public boolean supportsAutoOutput() {
		// Returns false, so this menu reports no auto-output option for the machine.
		return false;
	}

	@Override
	public int getEnergy() {
		return 0;
	}

	@Override
	public int getEnergyCapacity() {
		return 0;
	}

	public int getWater() {
		// Reads the water level from the DATA_WATER index of the synced data.
		return this.data.get(WaterPumpBlockEntity.DATA_WATER);
	}
}
