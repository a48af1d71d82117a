/*
 * Builds the shared layout of every machine screen and keeps its state in sync. The constructor
 * adds the subclass's slots through addMachineSlots, then 27 main-inventory and 9 hotbar slots,
 * then the machine's ContainerData followed by one auto-output slot, six side-mode slots and one
 * stored-XP slot; quickMoveStack and the getters rely on that order. When the container is a
 * MachineBlockEntity the extra data slots read it live; otherwise they are standalone and only
 * hold what is synced in. clickMenuButton turns button ids into calls on the machine.
 */
package dev.jack.powerfarm.menu;

import dev.jack.powerfarm.block.entity.MachineBlockEntity;

import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Base menu for a machine: its own slots first, then the player's inventory
 * and hotbar, plus synced data for auto-output, side modes and stored XP.
 */
public abstract class MachineMenu extends AbstractContainerMenu {
    /** Button id sent by the screen's auto-output toggle. */
    public static final int BUTTON_AUTO_OUTPUT = 100;
    /** Side configuration buttons: id = {@code BUTTON_SIDE_BASE +
     *  Direction.ordinal()}. */
    public static final int BUTTON_SIDE_BASE = 200;

    /** Button id that claims the machine's stored XP. */
    public static final int BUTTON_CLAIM_XP = 300;

    protected final Container container;
    protected final ContainerData data;

    private final DataSlot autoOutput;
    private final DataSlot[] sideModes = new DataSlot[6];
    private final DataSlot storedXp;

    protected MachineMenu(MenuType<?> type, int containerId, Inventory inventory,
                          Container container, ContainerData data) {
        super(type, containerId);
        this.container = container;
        this.data = data;

        // Requires the container to have at least machineSlotCount() slots, so a subclass's count
        // and its container size must agree.
        checkContainerSize(container, machineSlotCount());
        checkContainerDataCount(data, data.getCount());
        // Machine slots must come first, because quickMoveStack treats menu indices below
        // machineSlotCount() as the machine and the next 36 as the player.
        addMachineSlots();

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory rows use player inventory indices 9 to 35; for example, row 1,
                // column 2 is index 20, drawn at (44, 102).
                addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // The hotbar uses inventory indices 0 to 8 on the row at y 142.
            addSlot(new Slot(inventory, col, 8 + col * 18, 142));
        }

        /* Machine data first, then the shared slots below. */
        addDataSlots(data);

        // The anonymous slot reports the machine's flag and ignores writes; with a plain
        // container, the standalone slot just holds the synced value.
        this.autoOutput = addDataSlot(container instanceof MachineBlockEntity machine
                ? new DataSlot() {
                @Override public int get() { return machine.isAutoOutput() ? 1 : 0; }
                @Override public void set(int value) {}
            }
                : DataSlot.standalone());

        /* One synced slot per side for its side mode. */
        for (Direction dir : Direction.values()) {
            sideModes[dir.ordinal()] = addDataSlot(container instanceof MachineBlockEntity machine
                    ? new DataSlot() {
                    // Sends the SideMode's ordinal, which getSideMode maps back with byIndex.
                    @Override public int get() { return machine.getSideMode(dir).ordinal(); }
                    @Override public void set(int value) {}
                }
                    : DataSlot.standalone());
        }

        this.storedXp = addDataSlot(container instanceof MachineBlockEntity machine
                ? new DataSlot() {
                @Override public int get() { return machine.getStoredXp(); }
                @Override public void set(int value) {}
            }
                : DataSlot.standalone());
    }

    public MachineBlockEntity.SideMode getSideMode(Direction side) {
        return MachineBlockEntity.SideMode.byIndex(sideModes[side.ordinal()].get());
    }

    public int getStoredXp() {
        return storedXp.get();
    }

    public boolean supportsAutoOutput() {
        return true;
    }

    public abstract int getEnergy();

    public abstract int getEnergyCapacity();

    public boolean isAutoOutputOn() {
        return autoOutput.get() != 0;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Handled only when the menu is built on a MachineBlockEntity and this machine offers the
        // toggle; otherwise the id falls through to the later checks.
        if (id == BUTTON_AUTO_OUTPUT && supportsAutoOutput()
                && container instanceof MachineBlockEntity machine) {
            machine.toggleAutoOutput();
            return true;
        }
        // Ids 200 to 205 map to Direction.values() by offset, so 203 cycles the mode of
        // Direction.values()[3].
        if (id >= BUTTON_SIDE_BASE && id < BUTTON_SIDE_BASE + 6
                && container instanceof MachineBlockEntity machine) {
            machine.cycleSideMode(Direction.values()[id - BUTTON_SIDE_BASE]);
            return true;
        }
        if (id == BUTTON_CLAIM_XP && container instanceof MachineBlockEntity machine) {
            machine.claimXp(player);
            return true;
        }
        // Unknown ids, and any id when the container is not a machine, go to the base class.
        return super.clickMenuButton(player, id);
    }

    protected abstract int machineSlotCount();

    protected abstract void addMachineSlots();

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        int machineSlots = machineSlotCount();
        // Player slots follow the machine slots: with 2 machine slots, the main inventory is 2 to
        // 28 and the hotbar 29 to 37, with playerEnd at 38, exclusive.
        int playerStart = machineSlots;
        int playerEnd = machineSlots + 36;

        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();

        if (index < machineSlots) {
            // Machine slots unload into the player area filling from its end, so the hotbar is
            // tried before the main rows.
            if (!moveItemStackTo(stack, playerStart, playerEnd, true)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveIntoMachine(stack, machineSlots)) {
            /* The machine slots refused it: move between main inventory and hotbar. */
            boolean fromHotbar = index >= playerEnd - 9;
            boolean moved = moveItemStackTo(stack,
                    fromHotbar ? playerStart : playerEnd - 9,
                    fromHotbar ? playerEnd - 9 : playerEnd, false);
            if (!moved) return ItemStack.EMPTY;
        }

        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return original;
    }

    /**
     * Offers the stack only to machine slots that may hold it (by the slot and the machine's own
     * rule), so it never merges into an output slot: slots holding the item are topped up first,
     * then empty ones, in slot order.
     */
    private boolean moveIntoMachine(ItemStack stack, int machineSlots) {
        boolean moved = false;
        for (boolean topUp : new boolean[] {true, false}) {
            for (int i = 0; i < machineSlots && !stack.isEmpty(); i++) {
                Slot target = slots.get(i);
                // canPlaceItem lets the machine's own rule refuse items that a slot would
                // otherwise take.
                if (target.hasItem() == topUp && target.mayPlace(stack)
                        && container.canPlaceItem(target.getContainerSlot(), stack)) {
                    // Moves into one slot at a time, so a stack that fills slot i carries its
                    // remainder to later slots.
                    moved |= moveItemStackTo(stack, i, i + 1, false);
                }
            }
        }
        return moved;
    }
}
