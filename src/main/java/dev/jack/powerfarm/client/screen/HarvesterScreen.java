package dev.jack.powerfarm.client.screen;

import dev.jack.powerfarm.menu.HarvesterMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class HarvesterScreen extends MachineScreen<HarvesterMenu> {

    public HarvesterScreen(HarvesterMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    /** The harvester banks XP, and clicking this bar (button 300) is the only way to claim it. */
    @Override
    protected boolean showXpBar() {
        return true;
    }

    @Override
    protected void drawMachine(GuiGraphicsExtractor g) {
        // A 3×3 grid on an 18 px pitch runs from (79,17) to (115,53).
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                drawSlot(g, 79 + j * 18, 17 + i * 18);
            }
        }
    }
}
