/*
 * Screen for the lava pump: a single orange tank gauge with a millibucket tooltip, and no energy
 * bar.
 */
package dev.jack.powerfarm.client.screen;

import dev.jack.powerfarm.block.entity.LavaPumpBlockEntity;
import dev.jack.powerfarm.menu.LavaPumpMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class LavaPumpScreen extends MachineScreen<LavaPumpMenu> {
    private static final int LAVA_COLOR = 0xFFE85D1A;

    public LavaPumpScreen(LavaPumpMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected boolean showEnergyBar() {
        // Returning false hides the base screen's energy bar for this machine.
        return false;
    }

    @Override
    protected void drawMachine(GuiGraphicsExtractor g) {
        // For example, 1000 mB of the 4000 mB tank fills a quarter, which is 12.5 of the 50 px.
        drawVerticalBar(g, 81, 19, 14, 50, menu.getLava() / (float) LavaPumpBlockEntity.TANK_CAPACITY, LAVA_COLOR);
    }

    @Override
    protected void extractMachineTooltip(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        if (isHovering(81, 19, 14, 50, mouseX, mouseY))
            g.setTooltipForNextFrame(font, Component.literal(menu.getLava() + " / " + LavaPumpBlockEntity.TANK_CAPACITY + " mB"), mouseX, mouseY);
    }
}
