/*
 * Screen for the biogas generator: one compost input slot with a green vertical bar above it that
 * shows burn progress, plus a percentage tooltip and an empty-slot hint.
 */
package dev.jack.powerfarm.client.screen;

import dev.jack.powerfarm.menu.BiogasGeneratorMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class BiogasGeneratorScreen extends MachineScreen<BiogasGeneratorMenu> {
    private static final int GAS_COLOR = 0xFF6EA832;

    public BiogasGeneratorScreen(BiogasGeneratorMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void drawMachine(GuiGraphicsExtractor g) {
        drawSlot(g, 80, 45);
        // The bar's rectangle (82, 28, 12×13) is reused by the hover check below, so the tooltip
        // only appears over the bar.
        drawVerticalBar(g, 82, 28, 12, 13, menu.getBurnProgress(), GAS_COLOR);
    }

    @Override
    protected void extractMachineTooltip(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        if (isHovering(82, 28, 12, 13, mouseX, mouseY))
            g.setTooltipForNextFrame(font, Component.literal(Math.round(menu.getBurnProgress() * 100) + "%"), mouseX, mouseY);
        emptySlotHint(g, 0, 80, 45, "hint.powerfarm.compost_slot", mouseX, mouseY);
    }
}
