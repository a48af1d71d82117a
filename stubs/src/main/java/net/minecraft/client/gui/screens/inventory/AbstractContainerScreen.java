// Stand-in for Minecraft's AbstractContainerScreen: lays out a menu's panel, draws its slots (short item
// name and count), widgets, labels and tooltip, and handles clicks and keys.
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> {
    protected final T menu;
    protected final Component title;
    protected final Font font = new Font();
    protected Minecraft minecraft;
    protected int width;
    protected int height;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;
    private final List<GuiEventListener> children = new ArrayList<>();

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        this.menu = menu;
        this.title = title;
    }

    public T getMenu() {
        return this.menu;
    }

    public Component getTitle() {
        return this.title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        this.children.clear();
        init();
    }

    protected void init() {
        this.leftPos = (this.width - this.imageWidth) / 2;
        this.topPos = (this.height - this.imageHeight) / 2;
    }

    protected <W extends AbstractWidget> W addRenderableWidget(W widget) {
        this.children.add(widget);
        return widget;
    }

    public List<? extends GuiEventListener> children() {
        return this.children;
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, this.height, 0xFF202020);
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractBackground(graphics, mouseX, mouseY, partialTick);
        for (Slot slot : this.menu.slots) {
            ItemStack stack = slot.getItem();
            if (stack.isEmpty()) continue;
            // Draws a three-letter item name and count as text, where the game renders the item
            // icon with its count.
            String path = stack.getItem().toString().substring(stack.getItem().toString().indexOf(':') + 1);
            graphics.text(this.font, Component.literal(path.substring(0, Math.min(3, path.length())) + stack.getCount()),
                    this.leftPos + slot.x, this.topPos + slot.y + 4, 0xFF000000, false);
        }
        for (GuiEventListener child : this.children) {
            if (child instanceof AbstractWidget widget) widget.extractRenderState(graphics, this.font, mouseX, mouseY);
        }
        graphics.translate(this.leftPos, this.topPos);
        extractLabels(graphics, mouseX, mouseY);
        graphics.translate(-this.leftPos, -this.topPos);
        extractTooltip(graphics, mouseX, mouseY);
    }

    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Draws only the title; the game also draws the player inventory label.
        graphics.text(this.font, this.title, 8, 6, 0xFF404040, false);
    }

    /** The name of the item under the mouse. */
    protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        for (Slot slot : this.menu.slots) {
            // Sets only the hover name, where the game shows the full item tooltip and only while
            // nothing is carried.
            if (slot.hasItem() && isHovering(slot.x, slot.y, 16, 16, mouseX, mouseY)) {
                graphics.setTooltipForNextFrame(this.font, slot.getItem().getHoverName(), mouseX, mouseY);
            }
        }
    }

    protected boolean isHovering(int x, int y, int width, int height, double mouseX, double mouseY) {
        double relX = mouseX - this.leftPos;
        double relY = mouseY - this.topPos;
        return relX >= x && relX < x + width && relY >= y && relY < y + height;
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        // Only widgets take clicks; slot clicks move no items here, unlike the game.
        for (GuiEventListener child : this.children) {
            if (child instanceof AbstractWidget widget && widget.isMouseOver(event.x(), event.y())) {
                widget.onClick();
                return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double amountX, double amountY) {
        return false;
    }

    /** ESC (256) closes the screen. */
    public boolean keyPressed(KeyEvent event) {
        // Only ESC closes here; the game also closes on the inventory key.
        if (event.key() == 256) {
            this.minecraft.setScreen(null);
            return true;
        }
        return false;
    }
}
