/*
 * Screen for the electric furnace: an input slot and an output slot with a horizontal progress bar
 * drawn in the gap between them, and a percentage tooltip over that bar.
 */
package dev.jack.powerfarm.client.screen;

import dev.jack.powerfarm.menu.ElectricFurnaceMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class ElectricFurnaceScreen extends MachineScreen<ElectricFurnaceMenu> {

    public ElectricFurnaceScreen(ElectricFurnaceMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void drawMachine(GuiGraphicsExtractor g) {
        drawSlot(g, 55, 45);
        drawSlot(g, 101, 45);
        // The bar starts at x 76, between the input slot at 55 and the output slot at 101, and is
        // 16 px wide.
        drawHorizontalBar(g, 76, 48, 16, 10, menu.getProgress(), PROGRESS_COLOR);
    }

    @Override
    protected void extractMachineTooltip(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        if (isHovering(76, 48, 16, 10, mouseX, mouseY))
            g.setTooltipForNextFrame(font, Component.literal(Math.round(menu.getProgress() * 100) + "%"), mouseX, mouseY);
    }
}
