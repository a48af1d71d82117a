/*
 * Shows the water pump's tank with no energy bar and no machine slots, only the shared player
 * inventory. The bar and its hover tooltip both measure the menu's water against
 * WaterPumpBlockEntity.TANK_CAPACITY.
 */
package dev.jack.powerfarm.client.screen;

import dev.jack.powerfarm.block.entity.WaterPumpBlockEntity;
import dev.jack.powerfarm.menu.WaterPumpMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class WaterPumpScreen extends MachineScreen<WaterPumpMenu> {

    public WaterPumpScreen(WaterPumpMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected boolean showEnergyBar() {
        return false;
    }

    @Override
    protected void drawMachine(GuiGraphicsExtractor graphics) {
        // Same 14x50 tank shape as the other water tanks, placed at x 81.
        drawVerticalBar(graphics, 81, 19, 14, 50, (float) this.menu.getWater() / WaterPumpBlockEntity.TANK_CAPACITY, WATER_COLOR);
    }

    @Override
    protected void extractMachineTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // The hover box matches the bar's cavity exactly.
        if (this.isHovering(81, 19, 14, 50, mouseX, mouseY)) {
            graphics.setTooltipForNextFrame(this.font, Component.literal(this.menu.getWater() + " / " + WaterPumpBlockEntity.TANK_CAPACITY + " mB"), mouseX, mouseY);
        }
    }
}
