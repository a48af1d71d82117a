/*
 * Draws the steam generator's water tank, bucket slots, fuel slot with a burn gauge, and a lava
 * tank, alongside the shared energy bar. Each bar and tooltip reads the menu on every frame and
 * divides by the block entity's capacity constants, so nothing is cached here.
 */
package dev.jack.powerfarm.client.screen;

import dev.jack.powerfarm.block.entity.SteamGeneratorBlockEntity;
import dev.jack.powerfarm.menu.SteamGeneratorMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class SteamGeneratorScreen extends MachineScreen<SteamGeneratorMenu> {

    public SteamGeneratorScreen(SteamGeneratorMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void drawMachine(GuiGraphicsExtractor graphics) {
        drawVerticalBar(graphics, 32, 19, 14, 50, (float) this.menu.getWater() / SteamGeneratorBlockEntity.TANK_CAPACITY, WATER_COLOR);

        drawSlot(graphics, 55, 22);  // in  water bucket
        drawSlot(graphics, 55, 58);  // out empty bucket
        drawSlot(graphics, 101, 45); // fuel slot
        // Burn progress is used directly as the fill fraction, which drawVerticalBar clamps to
        // 0..1; the 12x13 gauge sits just above the fuel slot.
        drawVerticalBar(graphics, 103, 28, 12, 13, this.menu.getBurnProgress(), FIRE_COLOR);

        // Lava is drawn at the coordinates the XP bar would otherwise use.
        drawVerticalBar(graphics, 153, 19, 12, 50, (float) this.menu.getLavaFuel() / SteamGeneratorBlockEntity.LAVA_TANK_CAPACITY, 0xFFE85D1A);
    }

    @Override
    protected void extractMachineTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        if (this.isHovering(32, 19, 14, 50, mouseX, mouseY)) {
            graphics.setTooltipForNextFrame(this.font, Component.literal(this.menu.getWater() + " / " + SteamGeneratorBlockEntity.TANK_CAPACITY + " mB"), mouseX, mouseY);
        } else if (this.isHovering(103, 28, 12, 13, mouseX, mouseY)) {
            // For example, a progress of 0.456 shows 46%.
            graphics.setTooltipForNextFrame(this.font, Component.literal(Math.round(this.menu.getBurnProgress() * 100) + "%"), mouseX, mouseY);
        }
        // Uses the same rectangle as the lava bar drawn in drawMachine.
        if (this.isHovering(153, 19, 12, 50, mouseX, mouseY)) {
            graphics.setTooltipForNextFrame(this.font, Component.literal(this.menu.getLavaFuel() + " / " + SteamGeneratorBlockEntity.LAVA_TANK_CAPACITY + " mB Lava"), mouseX, mouseY);
        }
        // Slot indexes follow the menu: 0 is fuel, 1 the water bucket, 2 the empty bucket, which
        // differs from the draw order in drawMachine.
        emptySlotHint(graphics, 0, 101, 45, "hint.powerfarm.fuel_slot", mouseX, mouseY);
        emptySlotHint(graphics, 1, 55, 22, "hint.powerfarm.water_bucket_slot", mouseX, mouseY);
        emptySlotHint(graphics, 2, 55, 58, "hint.powerfarm.empty_bucket_out", mouseX, mouseY);
    }
}
