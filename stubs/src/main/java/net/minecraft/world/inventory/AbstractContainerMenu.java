// Stand-in for Minecraft's AbstractContainerMenu: slots, synced data, buttons and shift-click moves.
// broadcastChanges sends slots and data to the client's menu, data cut to 16-bit shorts as the game sends them.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final int containerId;
    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final MenuType<?> menuType;
    /** The same menu on the client, which broadcastChanges keeps in step. */
    public AbstractContainerMenu clientMenu;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return this.menuType;
    }

    protected static void checkContainerSize(Container container, int size) {
        if (container.getContainerSize() < size) {
            throw new IllegalArgumentException("Container size " + container.getContainerSize() + " is smaller than expected " + size);
        }
    }

    protected static void checkContainerDataCount(ContainerData data, int count) {
        if (data.getCount() < count) {
            throw new IllegalArgumentException("Container data count " + data.getCount() + " is smaller than expected " + count);
        }
    }

    protected Slot addSlot(Slot slot) {
        slot.index = this.slots.size();
        this.slots.add(slot);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot slot) {
        this.dataSlots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) addDataSlot(DataSlot.forContainer(data, i));
    }

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    public abstract boolean stillValid(Player player);

    public abstract ItemStack quickMoveStack(Player player, int index);

    public void broadcastChanges() {
        if (this.clientMenu == null) return;
        for (int i = 0; i < this.slots.size(); i++) {
            Slot from = this.slots.get(i);
            Slot to = this.clientMenu.slots.get(i);
            if (to.container != from.container) to.container.setItem(to.getContainerSlot(), from.getItem().copy());
        }
        for (int i = 0; i < this.dataSlots.size(); i++) {
            this.clientMenu.dataSlots.get(i).set((short) this.dataSlots.get(i).get());
        }
    }

    /**
     * Moves the stack into slots start..end-1 (backwards when reverse): first onto stacks of the same
     * item (as the game does, whatever the slot's mayPlace says), then into the first empty slot that
     * may hold it. True when anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int n = 0; n < end - start && stack.isStackable() && !stack.isEmpty(); n++) {
            Slot slot = this.slots.get(reverse ? end - 1 - n : start + n);
            ItemStack held = slot.getItem();
            if (held.isEmpty() || !ItemStack.isSameItemSameComponents(held, stack)) continue;
            int room = slot.getMaxStackSize(held) - held.getCount();
            if (room <= 0) continue;
            int amount = Math.min(room, stack.getCount());
            held.grow(amount);
            stack.shrink(amount);
            slot.setChanged();
            moved = true;
        }
        for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
            Slot slot = this.slots.get(reverse ? end - 1 - n : start + n);
            if (slot.hasItem() || !slot.mayPlace(stack)) continue;
            slot.setByPlayer(stack.split(slot.getMaxStackSize(stack)));
            moved = true;
            break;
        }
        return moved;
    }
}
