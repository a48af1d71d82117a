// Stand-in for Minecraft's AbstractWidget: a box with a label and a tooltip that can be clicked.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements GuiEventListener {
    public boolean visible = true;
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    private Component message;
    private Tooltip tooltip;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public Component getMessage() {
        return this.message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    public Tooltip getTooltip() {
        return this.tooltip;
    }

    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        // Checks visibility only; the game's widget also needs to be active.
        return this.visible && mouseX >= this.x && mouseX < this.x + this.width && mouseY >= this.y && mouseY < this.y + this.height;
    }

    public abstract void onClick();

    public void extractRenderState(GuiGraphicsExtractor graphics, Font font, int mouseX, int mouseY) {
        if (!this.visible) return;
        // A flat grey box with a centred label stands in for the game's sprite drawing.
        graphics.fill(this.x, this.y, this.x + this.width, this.y + this.height, 0xFF6F6F6F);
        graphics.text(font, this.message, this.x + (this.width - font.width(this.message)) / 2, this.y + 2, 0xFFFFFFFF, true);
        if (this.tooltip != null && isMouseOver(mouseX, mouseY)) {
            graphics.setTooltipForNextFrame(font, this.tooltip.message(), mouseX, mouseY);
        }
    }
}
