/*
 * Lays out the Ranch Station's container screen and forwards its two buttons to the machine. The
 * client constructor builds a fresh SimpleContainer of SLOT_COUNT slots plus client data from the
 * block entity, while the server constructor takes the machine's own container and data.
 * addMachineSlots places the feed inputs, a bucket slot and a 3x3 output grid. The getters read
 * energy and cull limit from the shared ContainerData by index, and clickMenuButton turns button
 * ids 0 and 1 into cull limit changes.
 */
package dev.jack.powerfarm.menu;

import dev.jack.powerfarm.block.entity.RanchStationBlockEntity;
import dev.jack.powerfarm.registry.ModMenus;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Ranch Station: 3 input slots + bucket slot | 3x3 output slots + cull controls. */
public class RanchStationMenu extends MachineMenu {

	/** Button IDs sent from the screen. */
	public static final int BUTTON_CULL_DOWN = 0;
	public static final int BUTTON_CULL_UP = 1;

	/** Client-side constructor. */
	public RanchStationMenu(int containerId, Inventory playerInventory) {
		this(containerId, playerInventory, new SimpleContainer(RanchStationBlockEntity.SLOT_COUNT), RanchStationBlockEntity.clientData());
	}

	/** Server-side constructor. */
	public RanchStationMenu(int containerId, Inventory playerInventory, Container container, ContainerData data) {
		super(ModMenus.RANCH_STATION, containerId, playerInventory, container, data);
	}

	@Override
	protected int machineSlotCount() {
		return RanchStationBlockEntity.SLOT_COUNT;
	}

	@Override
	protected void addMachineSlots() {
		// input slots (3) at x=27
		for (int i = 0; i < RanchStationBlockEntity.FEED_SLOTS; i++) {
			// Feed slots stack down one column 18 pixels apart from y=17, so slot 2 sits at (27,
			// 53).
			this.addSlot(new Slot(this.container, i, 27, 17 + i * 18));
		}
		// Bucket slot accepts only empty buckets
		this.addSlot(new Slot(this.container, RanchStationBlockEntity.SLOT_BUCKET, 62, 35) {
			@Override
			public boolean mayPlace(ItemStack stack) {
				// Only empty buckets pass; water buckets and every other item are refused by this
				// slot.
				return stack.is(Items.BUCKET);
			}
		});
		// 3x3 output grid at x=98
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++) {
				this.addSlot(new Slot(this.container,
						RanchStationBlockEntity.OUTPUT_START + col + row * 3,
						98 + col * 18, 17 + row * 18) {
					@Override
					public boolean mayPlace(ItemStack stack) {
						return false; // output only
					}
				});
			}
		}
	}

	@Override
	public int getEnergyCapacity() {
		return RanchStationBlockEntity.CAPACITY;
	}

	@Override
	public int getEnergy() {
		return this.data.get(RanchStationBlockEntity.DATA_ENERGY);
	}

	/** Synced cull limit. */
	public int getCullLimit() {
		return this.data.get(RanchStationBlockEntity.DATA_CULL_LIMIT);
	}

	@Override
	public boolean clickMenuButton(Player player, int id) {
		// Only the server menu holds the block entity. On the client the container is a
		// SimpleContainer, so this check fails and every click falls through to super.
		if (this.container instanceof RanchStationBlockEntity ranch) {
			if (id == BUTTON_CULL_DOWN) {
				ranch.adjustCullLimit(-1);
				return true;
			} else if (id == BUTTON_CULL_UP) {
				ranch.adjustCullLimit(+1);
				return true;
			}
		}
		return super.clickMenuButton(player, id);
	}
}
