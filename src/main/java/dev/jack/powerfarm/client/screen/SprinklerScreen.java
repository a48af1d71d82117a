/*
 * Shows the sprinkler's water tank and its two bucket slots, without the energy bar. The tank bar
 * scales the menu's water against SprinklerBlockEntity.TANK_CAPACITY, and the hover tooltip shows
 * those same two numbers in mB.
 */
package dev.jack.powerfarm.client.screen;

import dev.jack.powerfarm.block.entity.SprinklerBlockEntity;
import dev.jack.powerfarm.menu.SprinklerMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class SprinklerScreen extends MachineScreen<SprinklerMenu> {

    public SprinklerScreen(SprinklerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected boolean showEnergyBar() {
        // Hides the shared energy bar and its tooltip.
        return false;
    }

    @Override
    protected void drawMachine(GuiGraphicsExtractor graphics) {
        // For example, 1000 mB of the 4000 mB tank fills 13 of 50px.
        drawVerticalBar(graphics, 32, 19, 14, 50, (float) this.menu.getWater() / SprinklerBlockEntity.TANK_CAPACITY, WATER_COLOR);

        drawSlot(graphics, 55, 22); // in  (top)    water bucket
        drawSlot(graphics, 55, 58); // out (bottom) empty bucket
    }

    @Override
    protected void extractMachineTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Same rectangle as the tank bar drawn in drawMachine.
        if (this.isHovering(32, 19, 14, 50, mouseX, mouseY)) {
            graphics.setTooltipForNextFrame(this.font, Component.literal(this.menu.getWater() + " / " + SprinklerBlockEntity.TANK_CAPACITY + " mB"), mouseX, mouseY);
        }
        // Menu slot 0 is the water-bucket input at the top, and slot 1 is the empty-bucket output
        // below it.
        emptySlotHint(graphics, 0, 55, 22, "hint.powerfarm.water_bucket_slot", mouseX, mouseY);
        emptySlotHint(graphics, 1, 55, 58, "hint.powerfarm.empty_bucket_out", mouseX, mouseY);
    }
}
