package dev.jack.powerfarm.menu;

import dev.jack.powerfarm.block.entity.SteamGeneratorBlockEntity;
import dev.jack.powerfarm.registry.ModMenus;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Steam Generator GUI: one fuel slot, a bucket block (water in, bucket out),
 * and synced energy + water + burn values.
 */
public class SteamGeneratorMenu extends MachineMenu {

	/** Fuel slot position. */
	public static final int FUEL_SLOT_X = 101;
	/**
	 * Both coordinates place slot 0 in addMachineSlots().
	 */
	public static final int FUEL_SLOT_Y = 45;

	/** Client-side constructor. */
	public SteamGeneratorMenu(int containerId, Inventory playerInventory) {
		// The client container of 3 matches machineSlotCount(): fuel at 0, water bucket at 1,
		// output at 2.
		this(containerId, playerInventory, new SimpleContainer(SteamGeneratorBlockEntity.SLOT_COUNT), SteamGeneratorBlockEntity.clientData());
	}

	/** Server-side constructor. */
	public SteamGeneratorMenu(int containerId, Inventory playerInventory, Container container, ContainerData data) {
		super(ModMenus.STEAM_GENERATOR, containerId, playerInventory, container, data);
	}

	@Override
	protected int machineSlotCount() {
		return SteamGeneratorBlockEntity.SLOT_COUNT;
	}

	@Override
	protected void addMachineSlots() {
		// fuel
		this.addSlot(new Slot(this.container, SteamGeneratorBlockEntity.SLOT_FUEL, FUEL_SLOT_X, FUEL_SLOT_Y));
		// bucket block
		this.addSlot(new Slot(this.container, SteamGeneratorBlockEntity.SLOT_BUCKET_IN, 55, 22) {
			@Override
			public boolean mayPlace(ItemStack stack) {
				return stack.is(Items.WATER_BUCKET);
			}
		});
		this.addSlot(new Slot(this.container, SteamGeneratorBlockEntity.SLOT_BUCKET_OUT, 55, 58) {
			@Override
			public boolean mayPlace(ItemStack stack) {
				return false; // output only
			}
		});
	}

	@Override
	public int getEnergyCapacity() {
		return SteamGeneratorBlockEntity.CAPACITY;
	}

	@Override
	public int getEnergy() {
		return this.data.get(SteamGeneratorBlockEntity.DATA_ENERGY);
	}

	/** Synced internal water count. */
	public int getWater() {
		return this.data.get(SteamGeneratorBlockEntity.DATA_WATER);
	}

	/** Synced lava fuel units. */
	public int getLavaFuel() {
		// This reads index 4, so the synced data must hold at least five values (indices 0-4).
		return this.data.get(SteamGeneratorBlockEntity.DATA_LAVA);
	}

	/**
	 * @return burn time divided by total burn time, or 0 when the total is 0.
	 */
	public float getBurnProgress() {
		int total = this.data.get(SteamGeneratorBlockEntity.DATA_BURN_TOTAL);
		// Example: burn 50 with total 200 gives 0.25. Without the zero check, float division by 0
		// would yield NaN or Infinity instead of 0.
		return total == 0 ? 0f : (float) this.data.get(SteamGeneratorBlockEntity.DATA_BURN) / total;
	}
}
