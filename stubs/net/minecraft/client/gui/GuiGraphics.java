// Stand-in for Minecraft's GuiGraphics: paints alpha-blended fills and text onto a BufferedImage, moved by
// the pose translation and clipped by a scissor stack (scissor rectangles are screen coordinates).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    private final BufferedImage image;
    private final Graphics2D graphics;
    private final PoseStack pose = new PoseStack();
    private final Deque<Rectangle> scissor = new ArrayDeque<>();

    /** The client is not needed for painting plain fills and text. */
    public GuiGraphics(Minecraft minecraft, BufferedImage image) {
        this.image = image;
        this.graphics = image.createGraphics();
        graphics.setComposite(AlphaComposite.SrcOver);
    }

    public BufferedImage image() {
        return image;
    }

    public PoseStack m_280168_() {
        return pose;
    }

    /**
     * Only the pose translation, rounded to whole pixels, moves what is drawn here; Minecraft
     * applies the whole pose matrix, scale and rotation included.
     */
    private int dx() {
        return Math.round(pose.translateX());
    }

    private int dy() {
        return Math.round(pose.translateY());
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        if ((color >>> 24) == 0) return;
        graphics.setClip(scissor.peek());
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(x1, x2) + dx(), Math.min(y1, y2) + dy(), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** Text with a drop shadow; colours without alpha count as opaque. Returns the x after the text. */
    private int text(Font font, String text, int x, int y, int color) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        graphics.setClip(scissor.peek());
        font.draw(graphics, text, x + 1 + dx(), y + 1 + dy(), (color & 0xFF000000) | (color & 0xFCFCFC) >> 2);
        font.draw(graphics, text, x + dx(), y + dy(), color);
        return x + font.m_92895_(text) + 1;
    }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        return text(font, text, x, y, color);
    }

    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return text(font, text.getString(), x, y, color);
    }

    public int m_280648_(Font font, FormattedCharSequence text, int x, int y, int color) {
        return text(font, text.text(), x, y, color);
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        text(font, text, centerX - font.m_92895_(text) / 2, y, color);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280137_(font, text.getString(), centerX, y, color);
    }

    public void m_280554_(Font font, FormattedText text, int x, int y, int width, int color) {
        for (FormattedCharSequence line : font.m_92923_(text, width)) {
            // Each wrapped line gets a drop shadow here, while Minecraft draws word-wrapped text
            // without one.
            m_280648_(font, line, x, y, color);
            y += font.f_92710_;
        }
    }

    /** Pushes a clip rectangle, narrowed to the one already in force. */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        Rectangle area = new Rectangle(x1, y1, Math.max(0, x2 - x1), Math.max(0, y2 - y1));
        if (!scissor.isEmpty()) area = area.intersection(scissor.peek());
        scissor.push(area.isEmpty() ? new Rectangle() : area);
    }

    public void m_280618_() {
        if (scissor.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissor.pop();
    }
}
