/*
 * Screen for the electro-apiary: one bottle input slot on the left and a 2×2 output grid on the
 * right, with a hint shown while the input slot is empty.
 */
package dev.jack.powerfarm.client.screen;

import dev.jack.powerfarm.menu.ElectroApiaryMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class ElectroApiaryScreen extends MachineScreen<ElectroApiaryMenu> {

    public ElectroApiaryScreen(ElectroApiaryMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void extractMachineTooltip(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        // Slot index 0 and the position (55, 45) match the single input slot drawn in drawMachine.
        emptySlotHint(g, 0, 55, 45, "hint.powerfarm.bottle_slot", mouseX, mouseY);
    }

    @Override
    protected void drawMachine(GuiGraphicsExtractor g) {
        drawSlot(g, 55, 45);
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                // Cells are 18 px apart, so the grid covers x 101 and 119 and y 36 and 54.
                drawSlot(g, 101 + j * 18, 36 + i * 18);
            }
        }
    }
}
