/*
 * Screen for the lumber station: a sapling input slot on the left and a 3×3 output grid, with a
 * hint while the sapling slot is empty.
 */
package dev.jack.powerfarm.client.screen;

import dev.jack.powerfarm.menu.LumberStationMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class LumberStationScreen extends MachineScreen<LumberStationMenu> {

    public LumberStationScreen(LumberStationMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void drawMachine(GuiGraphicsExtractor g) {
        drawSlot(g, 33, 35);
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // Rows and columns are spaced 18 px apart, so the grid spans x 79 to 115 and y 17
                // to 53.
                drawSlot(g, 79 + j * 18, 17 + i * 18);
            }
        }
    }

    @Override
    protected void extractMachineTooltip(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        // Slot index 0 at (33, 35) is the sapling slot drawn first in drawMachine.
        emptySlotHint(g, 0, 33, 35, "hint.powerfarm.sapling_slot", mouseX, mouseY);
    }
}
