/*
 * Lays out the Sprinkler's two bucket slots and exposes its synced energy and water values to the
 * screen. The client constructor builds a fresh SimpleContainer of SLOT_COUNT slots and client
 * data, and the server constructor passes in the machine's container and data. addMachineSlots
 * adds both slots, and the getters read fixed indexes from the shared ContainerData.
 */
package dev.jack.powerfarm.menu;

import dev.jack.powerfarm.block.entity.SprinklerBlockEntity;
import dev.jack.powerfarm.registry.ModMenus;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Sprinkler GUI: two bucket slots (water in, empty out), synced energy + water.
 */
public class SprinklerMenu extends MachineMenu {

	/** Client-side constructor. */
	public SprinklerMenu(int containerId, Inventory playerInventory) {
		this(containerId, playerInventory, new SimpleContainer(SprinklerBlockEntity.SLOT_COUNT), SprinklerBlockEntity.clientData());
	}

	/** Server-side constructor. */
	public SprinklerMenu(int containerId, Inventory playerInventory, Container container, ContainerData data) {
		super(ModMenus.SPRINKLER, containerId, playerInventory, container, data);
	}

	@Override
	protected int machineSlotCount() {
		return SprinklerBlockEntity.SLOT_COUNT;
	}

	@Override
	protected void addMachineSlots() {
		this.addSlot(new Slot(this.container, SprinklerBlockEntity.SLOT_BUCKET_IN, 55, 22) {
			@Override
			public boolean mayPlace(ItemStack stack) {
				// Only water buckets go in; empty buckets and other items are refused by this
				// slot.
				return stack.is(Items.WATER_BUCKET);
			}
		});
		// The out slot shares the in slot's x and sits 36 pixels lower, so the two form one
		// column.
		this.addSlot(new Slot(this.container, SprinklerBlockEntity.SLOT_BUCKET_OUT, 55, 58) {
			@Override
			public boolean mayPlace(ItemStack stack) {
				return false; // output only
			}
		});
	}

	@Override
	public int getEnergyCapacity() {
		return 0;
	}

	@Override
	public int getEnergy() {
		return this.data.get(SprinklerBlockEntity.DATA_ENERGY);
	}

	/** Synced internal water count. */
	public int getWater() {
		return this.data.get(SprinklerBlockEntity.DATA_WATER);
	}
}
