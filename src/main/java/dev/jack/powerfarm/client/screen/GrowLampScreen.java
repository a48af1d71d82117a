/*
 * Screen for the grow lamp: it adds no slots, bars or tooltips, so only what the base machine
 * screen draws appears.
 */
package dev.jack.powerfarm.client.screen;

import dev.jack.powerfarm.menu.GrowLampMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class GrowLampScreen extends MachineScreen<GrowLampMenu> {

    public GrowLampScreen(GrowLampMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void drawMachine(GuiGraphicsExtractor g) {
    }
}
