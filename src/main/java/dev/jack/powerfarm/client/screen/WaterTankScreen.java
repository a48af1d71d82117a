package dev.jack.powerfarm.client.screen;

import dev.jack.powerfarm.block.entity.WaterTankBlockEntity;
import dev.jack.powerfarm.menu.WaterTankMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Vertical water gauge next to the tank's two item slots. */
public class WaterTankScreen extends MachineScreen<WaterTankMenu> {
    public WaterTankScreen(WaterTankMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override protected boolean showEnergyBar() { return false; }

    @Override
    protected void drawMachine(GuiGraphicsExtractor g) {
        // Fill fraction is water over the 64000 mB capacity. For example, 16000 mB fills a quarter
        // of the 24x50 bar.
        drawVerticalBar(g, 62, 19, 24, 50,
                menu.getWater() / (float) WaterTankBlockEntity.TANK_CAPACITY,
                WATER_COLOR);
        drawSlot(g, 110, 22);
        drawSlot(g, 110, 58);
    }

    @Override
    protected void extractMachineTooltip(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        // This is the same rectangle as the gauge, so the tooltip shows only over the bar.
        if (isHovering(62, 19, 24, 50, mouseX, mouseY)) {
            g.setTooltipForNextFrame(font, Component.literal(menu.getWater()
                    + " / " + WaterTankBlockEntity.TANK_CAPACITY + " mB"), mouseX, mouseY);
        }
        emptySlotHint(g, 0, 110, 22, "hint.powerfarm.tank_bucket_slot", mouseX, mouseY);
    }
}
