/*
 * Draws the shared machine panel and runs a modal side-configuration popup on top of it. On each
 * frame, extractBackground paints the panel, the player inventory slots and the optional energy
 * and XP bars, then calls the subclass's drawMachine. extractRenderState then lets the normal GUI
 * draw, and only while sideConfigOpen is set it adds a dimmed overlay, the popup and the direction
 * cluster in a higher stratum. sideConfigOpen is the shared switch: the input handlers and
 * extractTooltip test it first, and while it is set they keep events and tooltips away from the
 * normal GUI. Every change to the machine is sent to the server through handleInventoryButtonClick
 * with a button id from MachineMenu.
 */
package dev.jack.powerfarm.client.screen;

import dev.jack.powerfarm.menu.MachineMenu;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Subclasses supply drawMachine and may override showEnergyBar, showXpBar and
 * extractMachineTooltip. Every x/y passed to the drawing helpers here is an offset from
 * leftPos/topPos.
 */
public abstract class MachineScreen<T extends MachineMenu> extends AbstractContainerScreen<T> {
    /**
     * Shared ARGB palette; the popup reuses the panel and border colors so both surfaces look
     * alike.
     */
    protected static final int PANEL = 0xFFC6C6C6;
    protected static final int BORDER_LIGHT = 0xFFFFFFFF;
    protected static final int BORDER_DARK = 0xFF555555;
    protected static final int SLOT_BG = 0xFF8B8B8B;
    protected static final int TITLE_COLOR = 0xFF404040;

    protected static final int ENERGY_COLOR = 0xFFD43F3F;
    protected static final int WATER_COLOR = 0xFF3F76E4;
    protected static final int FIRE_COLOR = 0xFFE25822;
    protected static final int PROGRESS_COLOR = 0xFFFFFFFF;
    protected static final int XP_COLOR = 0xFF7EFC20;

    /** Mode tints for the side-configuration popup buttons. */
    private static final int MODE_DEFAULT = 0xFF8B8B8B;
    private static final int MODE_INPUT = 0xFF4A6BE8;
    private static final int MODE_OUTPUT = 0xFFE8802B;
    private static final int MODE_NONE = 0xFF3A3A3A;

    /**
     * Energy bar cavity in panel-relative pixels; the bar and its hover tooltip both test this
     * same rectangle.
     */
    protected static final int ENERGY_X = 9;
    protected static final int ENERGY_Y = 19;
    protected static final int ENERGY_W = 14;
    protected static final int ENERGY_H = 50;

    /**
     * XP bar cavity; the bar, its tooltip and the click-to-claim in mouseClicked all use this one
     * rectangle.
     */
    protected static final int XP_X = 153;
    protected static final int XP_Y = 19;
    protected static final int XP_W = 12;
    protected static final int XP_H = 50;
    /**
     * Stored XP that draws the bar full. For example, 150 XP gives 150 / 200 = 0.75, which rounds
     * to 38 of 50 px; anything above 200 is clamped to a full bar.
     */
    private static final int XP_BAR_FULL = 200;

    /**
     * Popup rectangle relative to the panel; the render, the close box and the outside-click test
     * all derive from these values, so they stay in step.
     */
    private static final int POPUP_X = 38, POPUP_Y = 16, POPUP_W = 100, POPUP_H = 96;
    /**
     * Cluster cells are spaced 16 px apart, but only the top-left 14x14 of each is drawn and
     * clickable, which leaves a 2 px gap.
     */
    private static final int CELL = 16, CLUSTER_X = 64, CLUSTER_Y = 44;
    /** Cluster cell grid coordinates, by {@link Direction#ordinal()}. */
    private static final int[][] CLUSTER = {
            {1, 2}, {1, 0}, {1, 1}, {2, 2}, {0, 1}, {2, 1}};

    /**
     * Null when the menu does not support auto-output; extractBackground checks for null before
     * refreshing it.
     */
    private Button ejectButton;
    private boolean sideConfigOpen;
    /**
     * The auto-output state last shown on the button, so the label and tooltip are rebuilt only
     * when the menu reports a different value.
     */
    private boolean lastEjectState;

    protected MachineScreen(T menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void init() {
        super.init();
        // init runs again when the screen is rebuilt, and the recreated widgets start visible, so
        // the popup flag is reset to match them.
        this.sideConfigOpen = false;
        // "»" — on: green, off: grey. Corner just left of the side-config button.
        if (this.menu.supportsAutoOutput()) {
            this.lastEjectState = this.menu.isAutoOutputOn();
            // The click only sends a request to the server; the label changes later, when
            // extractBackground sees the new state.
            this.ejectButton = this.addRenderableWidget(Button.builder(ejectLabel(), b ->
                            this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, MachineMenu.BUTTON_AUTO_OUTPUT))
                    .bounds(this.leftPos + this.imageWidth - 36, this.topPos + 4, 16, 12)
                    .tooltip(Tooltip.create(Component.translatable(this.lastEjectState
                            ? "tooltip.powerfarm.eject_on" : "tooltip.powerfarm.eject_off"))).build());
        }
        // Side-configuration popup toggle in the top-right corner.
        this.addRenderableWidget(Button.builder(Component.literal("IO"), b -> this.setSideConfigOpen(!this.sideConfigOpen))
                .bounds(this.leftPos + this.imageWidth - 18, this.topPos + 4, 14, 12)
                .tooltip(Tooltip.create(Component.translatable("tooltip.powerfarm.side_config"))).build());
    }

    /**
     * Opens/closes the popup and hides/shows every widget so the panel is
     * modal.
     */
    private void setSideConfigOpen(boolean open) {
        this.sideConfigOpen = open;
        // This covers every widget, including the IO toggle and any subclass buttons. While the
        // popup is open it can therefore be closed only by the x box, an outside click or ESC.
        for (GuiEventListener child : this.children()) {
            if (child instanceof AbstractWidget widget) {
                widget.visible = !open;
            }
        }
    }

    /** True while the side-configuration popup panel is showing. */
    protected final boolean isSideConfigOpen() {
        return this.sideConfigOpen;
    }

    private Component ejectLabel() {
        return Component.literal("\u00bb").withStyle(s -> s.withColor(this.menu.isAutoOutputOn() ? 0x2BB82B : 0x777777));
    }

    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        drawCenteredText(graphics, this.title, this.imageWidth / 2, 6, TITLE_COLOR);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        if (this.ejectButton != null && this.menu.isAutoOutputOn() != this.lastEjectState) { // refresh on state change
            this.lastEjectState = this.menu.isAutoOutputOn();
            this.ejectButton.setMessage(ejectLabel());
            this.ejectButton.setTooltip(Tooltip.create(Component.translatable(this.lastEjectState
                    ? "tooltip.powerfarm.eject_on" : "tooltip.powerfarm.eject_off")));
        }
        int x = this.leftPos;
        int y = this.topPos;

        // Flat panel with a 2 px bevel, light on the top and left, dark on the bottom and right;
        // the dark bands are drawn last, so they win at the shared corners.
        graphics.fill(x, y, x + this.imageWidth, y + this.imageHeight, PANEL);
        graphics.fill(x, y, x + this.imageWidth, y + 2, BORDER_LIGHT);
        graphics.fill(x, y, x + 2, y + this.imageHeight, BORDER_LIGHT);
        graphics.fill(x, y + this.imageHeight - 2, x + this.imageWidth, y + this.imageHeight, BORDER_DARK);
        graphics.fill(x + this.imageWidth - 2, y, x + this.imageWidth, y + this.imageHeight, BORDER_DARK);

        // Player inventory: three rows at y 84, 102 and 120, plus the hotbar at 142, with 18 px
        // spacing.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                drawSlot(graphics, 8 + col * 18, 84 + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            drawSlot(graphics, 8 + col * 18, 142);
        }

        if (this.showEnergyBar()) {
            // The capacity is floored at 1, so a zero capacity gives an empty bar instead of a
            // division by zero.
            drawVerticalBar(graphics, ENERGY_X, ENERGY_Y, ENERGY_W, ENERGY_H,
                    (float) this.menu.getEnergy() / Math.max(1, this.menu.getEnergyCapacity()), ENERGY_COLOR);
        }
        if (this.showXpBar()) {
            drawVerticalBar(graphics, XP_X, XP_Y, XP_W, XP_H, (float) this.menu.getStoredXp() / XP_BAR_FULL, XP_COLOR);
        }

        // Called last, so machine slots and bars paint over the panel.
        drawMachine(graphics);
    }

    /** Whether the energy bar is drawn. */
    protected boolean showEnergyBar() {
        return true;
    }

    /** Whether the experience bar is drawn. */
    protected boolean showXpBar() {
        return false;
    }

    protected abstract void drawMachine(GuiGraphicsExtractor graphics);

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        if (!this.sideConfigOpen) return; // normal GUI path — unchanged render

        // New stratum so the popup draws above the rest of the GUI.
        graphics.nextStratum();

        int x = this.leftPos, y = this.topPos;
        graphics.fill(x, y, x + this.imageWidth, y + this.imageHeight, 0xA0101010); // machine dimmed, not hidden

        int px = x + POPUP_X, py = y + POPUP_Y;
        // A 1 px black frame just outside the popup, then a 1 px bevel inside its edge.
        graphics.fill(px - 1, py - 1, px + POPUP_W + 1, py + POPUP_H + 1, 0xFF000000);
        graphics.fill(px, py, px + POPUP_W, py + POPUP_H, PANEL);
        graphics.fill(px, py, px + POPUP_W, py + 1, BORDER_LIGHT);
        graphics.fill(px, py, px + 1, py + POPUP_H, BORDER_LIGHT);
        graphics.fill(px, py + POPUP_H - 1, px + POPUP_W, py + POPUP_H, BORDER_DARK);
        graphics.fill(px + POPUP_W - 1, py, px + POPUP_W, py + POPUP_H, BORDER_DARK);
        drawCenteredText(graphics, Component.translatable("gui.powerfarm.side_config"),
                x + POPUP_X + POPUP_W / 2, py + 6, TITLE_COLOR);

        // Popup close "x".
        int xcx = px + POPUP_W - 15, xcy = py + 3;
        // The close box spans px+85 to px+97 and py+3 to py+15; mouseClicked tests exactly this
        // span.
        graphics.fill(xcx, xcy, xcx + 12, xcy + 12, 0xFFB03030);
        drawCenteredText(graphics, Component.literal("x"), xcx + 6, xcy + 2, BORDER_LIGHT);

        for (Direction dir : Direction.values()) {
            int[] cell = CLUSTER[dir.ordinal()];
            // Example: EAST maps to cell {2, 1}, so bx = leftPos + 64 + 32 and by = topPos + 44 +
            // 16, and its hit box runs 14 px from there.
            int bx = x + CLUSTER_X + cell[0] * CELL, by = y + CLUSTER_Y + cell[1] * CELL;
            // The CELL - 2 bound matches the drawn square, so the hover highlight, the tooltip and
            // clicks agree.
            boolean hover = mouseX >= bx && mouseX < bx + CELL - 2 && mouseY >= by && mouseY < by + CELL - 2;
            // A switch expression over the mode enum must list every constant, so a new mode needs
            // its own tint here.
            int color = switch (this.menu.getSideMode(dir)) {
                case DEFAULT -> MODE_DEFAULT;
                case INPUT -> MODE_INPUT;
                case OUTPUT -> MODE_OUTPUT;
                case NONE -> MODE_NONE;
            };
            // Flat button with a 1px dark outline.
            graphics.fill(bx - 1, by - 1, bx + CELL - 1, by + CELL - 1, BORDER_DARK);
            graphics.fill(bx, by, bx + CELL - 2, by + CELL - 2, color);
            if (hover) {
                graphics.fill(bx, by, bx + CELL - 2, by + 1, BORDER_LIGHT);
                graphics.fill(bx, by, bx + 1, by + CELL - 2, BORDER_LIGHT);
            }
            // The label is the first letter of the enum name, for example N for NORTH.
            drawCenteredText(graphics, Component.literal(dir.name().substring(0, 1)), bx + CELL / 2 - 1, by + 3, BORDER_LIGHT);
        }

        drawCenteredText(graphics, Component.translatable("gui.powerfarm.side_config.legend_input"),
                x + POPUP_X + POPUP_W / 2, py + POPUP_H - 18, MODE_INPUT);
        drawCenteredText(graphics, Component.translatable("gui.powerfarm.side_config.legend_output"),
                x + POPUP_X + POPUP_W / 2, py + POPUP_H - 10, MODE_OUTPUT);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        // With the popup closed, the XP-bar claim is tested before the normal container handling
        // and consumes the click.
        if (!this.sideConfigOpen) {
            // Clicking the XP bar sends button id 300.
            if (this.showXpBar() && event.x() >= this.leftPos + XP_X && event.x() < this.leftPos + XP_X + XP_W
                    && event.y() >= this.topPos + XP_Y && event.y() < this.topPos + XP_Y + XP_H) {
                this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, MachineMenu.BUTTON_CLAIM_XP);
                return true;
            }
            return super.mouseClicked(event, doubled);
        }
        // Modal: widgets are hidden, so every click is owned here.
        double mx = event.x(), my = event.y();
        for (Direction dir : Direction.values()) {
            int[] cell = CLUSTER[dir.ordinal()];
            int bx = this.leftPos + CLUSTER_X + cell[0] * CELL, by = this.topPos + CLUSTER_Y + cell[1] * CELL;
            if (mx >= bx && mx < bx + CELL - 2 && my >= by && my < by + CELL - 2) {
                // The server receives BUTTON_SIDE_BASE plus the direction ordinal, so each
                // direction has its own id.
                this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, MachineMenu.BUTTON_SIDE_BASE + dir.ordinal());
                return true;
            }
        }
        // "x" or anywhere outside the panel closes it; inside-but-off-cluster
        // (title bar, legend) just swallows the click.
        int px = this.leftPos + POPUP_X, py = this.topPos + POPUP_Y;
        boolean onX = mx >= px + POPUP_W - 15 && mx < px + POPUP_W - 3 && my >= py + 3 && my < py + 15;
        boolean outside = mx < px || mx >= px + POPUP_W || my < py || my >= py + POPUP_H;
        if (onX || outside) this.setSideConfigOpen(false);
        // Returning true for every click keeps slots and hidden widgets from reacting while the
        // popup is open.
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Short-circuit: while the popup is open the event counts as handled and super is never
        // called.
        return this.sideConfigOpen || super.mouseReleased(event);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        return this.sideConfigOpen || super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double amountX, double amountY) {
        return this.sideConfigOpen || super.mouseScrolled(mouseX, mouseY, amountX, amountY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (this.sideConfigOpen) {
            if (event.key() == 256) this.setSideConfigOpen(false); // ESC closes the popup only
            // Every other key is also consumed, so keys that would normally act on the container
            // screen do nothing while the popup shows.
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        if (this.sideConfigOpen) { // mode name for the hovered cluster button only
            for (Direction dir : Direction.values()) {
                int[] cell = CLUSTER[dir.ordinal()];
                int bx = this.leftPos + CLUSTER_X + cell[0] * CELL, by = this.topPos + CLUSTER_Y + cell[1] * CELL;
                if (mouseX >= bx && mouseX < bx + CELL - 2 && mouseY >= by && mouseY < by + CELL - 2) {
                    // The key is tooltip.powerfarm.side. plus the direction name, with the
                    // lower-cased mode name as the argument; Locale.ROOT keeps the lower-casing
                    // independent of the user's locale.
                    graphics.setTooltipForNextFrame(this.font, Component.translatable("tooltip.powerfarm.side." + dir.getName(),
                            Component.translatable("sidemode.powerfarm." + this.menu.getSideMode(dir).name().toLowerCase(Locale.ROOT))),
                            mouseX, mouseY);
                }
            }
            // Returning before super keeps slot and bar tooltips hidden behind the popup.
            return;
        }
        super.extractTooltip(graphics, mouseX, mouseY);
        if (this.showXpBar() && this.isHovering(XP_X, XP_Y, XP_W, XP_H, mouseX, mouseY)) {
            graphics.setTooltipForNextFrame(this.font, Component.translatable("tooltip.powerfarm.xp_bar",
                    this.menu.getStoredXp()), mouseX, mouseY);
        }
        if (this.showEnergyBar() && this.isHovering(ENERGY_X, ENERGY_Y, ENERGY_W, ENERGY_H, mouseX, mouseY)) {
            long energy = this.menu.getEnergy();
            // Long arithmetic with integer division; for example, 2500 of 10000 shows 25%, and
            // fractions round down.
            long capacity = Math.max(1, this.menu.getEnergyCapacity());
            graphics.setTooltipForNextFrame(this.font,
                    Component.literal(energy + " / " + capacity + " E (" + energy * 100 / capacity + "%)"), mouseX, mouseY);
        }
        // The machine hook runs after the shared bar tooltips.
        extractMachineTooltip(graphics, mouseX, mouseY);
    }

    /** Machine-specific hover tooltips (bars, empty-slot hints). */
    protected void extractMachineTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
    }

    /** {@code centerX} is the x to centre the text ON. */
    protected void drawCenteredText(GuiGraphicsExtractor graphics, Component text, int centerX, int y, int color) {
        // Uses an integer half-width: a 41 px wide text centred on 88 starts at 68. The text is
        // drawn without a shadow.
        graphics.text(this.font, text, centerX - this.font.width(text) / 2, y, color, false);
    }

    /** "Configuration hint": a translatable tooltip while a slot stays empty. */
    protected void emptySlotHint(GuiGraphicsExtractor graphics, int slotIndex, int x, int y,
                                 String translationKey, int mouseX, int mouseY) {
        // slotIndex indexes menu.slots, so it must follow the menu's slot order, not the draw
        // order; the hover box is the 16x16 item area at the panel offset.
        if (this.menu.slots.get(slotIndex).getItem().isEmpty() && this.isHovering(x, y, 16, 16, mouseX, mouseY)) {
            graphics.setTooltipForNextFrame(this.font, Component.translatable(translationKey), mouseX, mouseY);
        }
    }

    protected void drawSlot(GuiGraphicsExtractor graphics, int x, int y) {
        // The 18x18 background starts one pixel up and left of the item position. The dark fill
        // shows only along the top and left, and the light fill along the bottom and right, which
        // gives a sunken look.
        int sx = this.leftPos + x - 1;
        int sy = this.topPos + y - 1;
        graphics.fill(sx - 1, sy - 1, sx + 18, sy + 18, BORDER_DARK);
        graphics.fill(sx, sy, sx + 19, sy + 19, BORDER_LIGHT);
        graphics.fill(sx, sy, sx + 18, sy + 18, SLOT_BG);
    }

    /** Upward-filling, vertical "glass tube". x/y is the inner cavity's top-left. */
    protected void drawVerticalBar(GuiGraphicsExtractor graphics, int x, int y, int width, int height, float fill, int color) {
        int bx = this.leftPos + x;
        int by = this.topPos + y;
        graphics.fill(bx - 1, by - 1, bx + width + 1, by + height + 1, BORDER_DARK);
        graphics.fill(bx, by, bx + width, by + height, 0xFF373737);
        // The fill is clamped to 0..1 and rounded; for example, height 50 at 0.3 gives 15 px,
        // drawn from by + 35 down to the bottom.
        int filled = Math.round(height * Math.clamp(fill, 0f, 1f));
        if (filled > 0) {
            graphics.fill(bx, by + height - filled, bx + width, by + height, color);
        }
    }

    /** Fills from the left; x/y is the inner cavity's top-left. */
    protected void drawHorizontalBar(GuiGraphicsExtractor graphics, int x, int y, int width, int height, float fill, int color) {
        int bx = this.leftPos + x;
        int by = this.topPos + y;
        graphics.fill(bx - 1, by - 1, bx + width + 1, by + height + 1, BORDER_DARK);
        graphics.fill(bx, by, bx + width, by + height, 0xFF373737);
        // Same clamp and rounding as the vertical bar, but the filled width grows rightward from
        // bx.
        int filled = Math.round(width * Math.clamp(fill, 0f, 1f));
        if (filled > 0) {
            graphics.fill(bx, by, bx + filled, by + height, color);
        }
    }
}
