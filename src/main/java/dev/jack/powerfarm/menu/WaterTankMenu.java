package dev.jack.powerfarm.menu;

import dev.jack.powerfarm.block.entity.WaterTankBlockEntity;
import dev.jack.powerfarm.registry.ModMenus;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Water Tank GUI: two bucket slots (bucket in, output) and the tank's
 * water level. No energy anywhere.
 */
public class WaterTankMenu extends MachineMenu {

	/** Client-side constructor. */
	public WaterTankMenu(int containerId, Inventory playerInventory) {
		// The two-slot client container matches machineSlotCount(): input at 0, output at 1.
		this(containerId, playerInventory, new SimpleContainer(WaterTankBlockEntity.SLOT_COUNT), WaterTankBlockEntity.clientData());
	}

	/** Server-side constructor. */
	public WaterTankMenu(int containerId, Inventory playerInventory, Container container, ContainerData data) {
		super(ModMenus.WATER_TANK, containerId, playerInventory, container, data);
	}

	@Override
	protected int machineSlotCount() {
		return WaterTankBlockEntity.SLOT_COUNT;
	}

	@Override
	protected void addMachineSlots() {
		this.addSlot(new Slot(this.container, WaterTankBlockEntity.SLOT_BUCKET_IN, 110, 22) {
			@Override
			public boolean mayPlace(ItemStack stack) {
				// water buckets or empty buckets
				return stack.is(Items.WATER_BUCKET) || stack.is(Items.BUCKET);
			}
		});
		this.addSlot(new Slot(this.container, WaterTankBlockEntity.SLOT_BUCKET_OUT, 110, 58) {
			@Override
			public boolean mayPlace(ItemStack stack) {
				return false; // output only
			}
		});
	}

	@Override
	public int getEnergy() {
		return 0;
	}

	@Override
	public int getEnergyCapacity() {
		return 0;
	}

	/**
	 * Water level packed into two synced data values: high part shifted by 15 bits,
	 * low part in the first value.
	 */
	public int getWater() {
		// Each value carries 15 bits, so the low part must stay below 32768 or it overlaps the
		// high bits. Example: high 2, low 100 gives (2 << 15) | 100 = 65636.
		return (this.data.get(WaterTankBlockEntity.DATA_WATER_HI) << 15) | this.data.get(WaterTankBlockEntity.DATA_WATER_LO);
	}
}
