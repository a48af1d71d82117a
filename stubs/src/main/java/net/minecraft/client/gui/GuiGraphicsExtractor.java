// Stand-in for Minecraft's GuiGraphicsExtractor: paints fills, text and the frame's tooltip into an image
// (no real renderer), and keeps the texts drawn so a caller can read them.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    private final BufferedImage image;
    private final Graphics2D graphics;
    /** Every text drawn, in order. */
    public final List<String> texts = new ArrayList<>();
    /** The tooltip set for this frame, or null. */
    public String tooltip;
    private int tooltipX;
    private int tooltipY;
    private int offsetX;
    private int offsetY;

    public GuiGraphicsExtractor(int width, int height) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        this.graphics = this.image.createGraphics();
        this.graphics.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        this.graphics.setColor(new Color(color, true));
        this.graphics.fillRect(this.offsetX + Math.min(x1, x2), this.offsetY + Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        String string = text.getString();
        this.texts.add(string);
        Integer styled = text.getStyle().color();
        this.graphics.setColor(new Color(styled != null ? styled : color & 0xFFFFFF));
        this.graphics.drawString(string, this.offsetX + x, this.offsetY + y + 8);
    }

    public void nextStratum() {
    }

    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        this.tooltip = text.getString();
        this.tooltipX = x;
        this.tooltipY = y;
    }

    /** Draws what follows shifted by (x, y), as the game's pose stack does for labels. */
    public void translate(int x, int y) {
        this.offsetX += x;
        this.offsetY += y;
    }

    /** Ends the frame (the tooltip goes on top) and writes it as a PNG. */
    public void writePng(Path file) throws IOException {
        if (this.tooltip != null) {
            int width = this.tooltip.length() * 6 + 6;
            fill(this.tooltipX + 8, this.tooltipY - 12, this.tooltipX + 8 + width, this.tooltipY, 0xF0100010);
            this.graphics.setColor(Color.WHITE);
            this.graphics.drawString(this.tooltip, this.tooltipX + 11, this.tooltipY - 3);
        }
        Files.createDirectories(file.toAbsolutePath().getParent());
        ImageIO.write(this.image, "png", file.toFile());
    }
}
