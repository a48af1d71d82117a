/*
 * Adds the ranch station's feed, bucket and 3x3 grid slots, a cull-limit control and the XP bar to
 * the shared machine screen. init adds - and + buttons that send BUTTON_CULL_DOWN and
 * BUTTON_CULL_UP to the server. drawMachine reads the menu's cull limit on every frame and shows
 * it between the buttons, so the number follows server updates without any local state.
 */
package dev.jack.powerfarm.client.screen;

import dev.jack.powerfarm.menu.RanchStationMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class RanchStationScreen extends MachineScreen<RanchStationMenu> {

    public RanchStationScreen(RanchStationMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void init() {
        // These buttons are children too, so opening the side-config popup hides them along with
        // the shared ones.
        super.init();
        // Cull limit -/+ buttons (button ids 0 and 1).
        this.addRenderableWidget(Button.builder(Component.literal("-"), b ->
                        this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, RanchStationMenu.BUTTON_CULL_DOWN))
                .bounds(this.leftPos + 46, this.topPos + 56, 14, 14).build());
        this.addRenderableWidget(Button.builder(Component.literal("+"), b ->
                        this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, RanchStationMenu.BUTTON_CULL_UP))
                .bounds(this.leftPos + 78, this.topPos + 56, 14, 14).build());
    }

    @Override
    protected boolean showXpBar() {
        // Turns on the shared XP bar, its tooltip and its click-to-claim.
        return true;
    }

    @Override
    protected void drawMachine(GuiGraphicsExtractor graphics) {
        for (int i = 0; i < 3; i++) {
            drawSlot(graphics, 27, 17 + i * 18); // feed inputs
        }

        drawSlot(graphics, 62, 35); // bucket slot

        for (int row = 0; row < 3; row++) { // 3x3 grid
            for (int col = 0; col < 3; col++) {
                drawSlot(graphics, 98 + col * 18, 17 + row * 18);
            }
        }

        // Cull limit between the two +/- buttons.
        int limit = this.menu.getCullLimit();
        // A limit of zero is shown as -- instead of a number.
        String limitText = limit == 0 ? "--" : String.valueOf(limit);
        // x 69 is the middle of the gap between the - button, which ends at 60, and the + button,
        // which starts at 78.
        drawCenteredText(graphics, Component.literal(limitText), this.leftPos + 69, this.topPos + 59, TITLE_COLOR);
    }

    @Override
    protected void extractMachineTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // A 45x14 box starting at x 46 covers both buttons and the number between them.
        if (this.isHovering(46, 56, 45, 14, mouseX, mouseY)) {
            graphics.setTooltipForNextFrame(this.font, Component.translatable("tooltip.powerfarm.cull_limit"), mouseX, mouseY);
        }
        for (int i = 0; i < 3; i++) {
            // Menu slots 0 to 2 are the feed inputs and slot 3 is the bucket, matching the draw
            // positions above.
            emptySlotHint(graphics, i, 27, 17 + i * 18, "hint.powerfarm.feed_slot", mouseX, mouseY);
        }
        emptySlotHint(graphics, 3, 62, 35, "hint.powerfarm.milk_bucket_slot", mouseX, mouseY);
    }
}
