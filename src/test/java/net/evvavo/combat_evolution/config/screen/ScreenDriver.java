/*
 * Acts on whatever screen MC holds at each call, as a user would: it finds visible widgets by
 * label, clicks their centres through Host, types by sending keys and characters to the screen,
 * and collects the text that a paint pass draws. Every lookup reads f_91080_ afresh, so after a
 * click that changes screens the next lookup sees the new screen.
 */
package net.evvavo.combat_evolution.config.screen;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import org.lwjgl.glfw.GLFW;

/** Drives the current screen by clicks and typing, as a user would. */
final class ScreenDriver {
    static final Minecraft MC = Minecraft.m_91087_();

    private ScreenDriver() {
    }

    static String t(String key, Object... args) {
        // Keys starting with gui. are used as given, and any other key gets the mod's config
        // prefix, so t("on") looks up config.combat_evolution.on.
        return Component.m_237110_((key.startsWith("gui.") ? "" : "config.combat_evolution.") + key, args).getString();
    }

    static Screen screen() {
        return MC.f_91080_;
    }

    static <T extends Screen> T open(T screen) {
        MC.m_91152_(screen);
        return screen;
    }

    static List<AbstractWidget> widgets(String label) {
        // Returns every visible match in child order; with no match the list is empty and
        // click(String) throws IndexOutOfBoundsException.
        return screen().m_6702_().stream().filter(child -> child instanceof AbstractWidget widget && widget.f_93624_
                && widget.m_6035_().getString().equals(label)).map(AbstractWidget.class::cast).toList();
    }

    static List<EditBox> boxes() {
        return screen().m_6702_().stream().filter(child -> child instanceof EditBox box && box.f_93624_).map(EditBox.class::cast).toList();
    }

    static void click(AbstractWidget widget) {
        Host.click(widget.m_252754_() + widget.m_5711_() / 2.0, widget.m_252907_() + widget.m_93694_() / 2.0);
    }

    static void click(String label) {
        click(widgets(label).get(0));
    }

    /** Clicks the box, clears it with backspace and types the text. */
    static void type(AbstractWidget box, String text) {
        click(box);
        // Forty backspaces empty a box holding up to 40 characters.
        for (int i = 0; i < 40; i++) screen().m_7933_(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
        text.chars().forEach(c -> screen().m_5534_((char) c, 0));
    }

    /** Searches an option list and clicks its row at index. */
    static void pick(String query, int index) {
        type(boxes().get(0), query);
        // Rows start at y 78 and are 22 high, and adding 11 hits the middle of a row, so index 2
        // clicks y 133; x is always 100.
        Host.click(100, 78 + index * 22 + 11);
    }

    static void shot(String name) {
        Host.frame(0F);
        Host.screenshot(Path.of("target/screens/" + name + ".png"));
    }

    /** Paints the current screen a frame later with the mouse at (x, y); returns the text drawn, lines joined by spaces. */
    static String paint(int x, int y) {
        try {
            // 17 ms is just over one frame at 60 frames per second.
            Thread.sleep(17);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        List<String> drawn = new ArrayList<>();
        // Draws into a throwaway image the size of the GUI; both text overrides record the text in
        // call order and then draw it as usual.
        screen().m_88315_(new GuiGraphics(MC, new BufferedImage(MC.guiWidth, MC.guiHeight, BufferedImage.TYPE_INT_ARGB)) {
            @Override
            public int m_280648_(Font font, FormattedCharSequence text, int tx, int ty, int color) {
                drawn.add(text.text());
                return super.m_280648_(font, text, tx, ty, color);
            }

            @Override
            public int m_280430_(Font font, Component text, int tx, int ty, int color) {
                drawn.add(text.getString());
                return super.m_280430_(font, text, tx, ty, color);
            }
        }, x, y, 0F);
        return String.join(" ", drawn);
    }
}
