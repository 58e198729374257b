// Stand-in for Minecraft's EditBox: a one-line text field. Typing appends at the end and backspace removes
// the last character while focused; every change of the value goes to the responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int textColor = 0xFFE0E0E0;
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) change(value.substring(0, maxLength));
    }

    public void m_94144_(String text) {
        change(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    public String m_94155_() {
        return value;
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    public void m_94202_(int color) {
        textColor = color;
    }

    public int textColor() {
        return textColor;
    }

    private void change(String text) {
        if (text.equals(value)) return;
        value = text;
        if (responder != null) responder.accept(text);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // Control characters and the formatting sign are not text.
        if (!m_93696_() || !f_93624_ || codePoint < ' ' || codePoint == 127 || codePoint == '\u00a7') return false;
        // Minecraft inserts at the cursor and replaces any selection; here a character is always
        // appended.
        if (value.length() < maxLength) change(value + codePoint);
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!m_93696_() || !f_93624_ || keyCode != GLFW.GLFW_KEY_BACKSPACE) return false;
        // Backspace here always removes the last character; Minecraft removes the one before the
        // cursor, or a whole word with Control held.
        if (!value.isEmpty()) change(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_();
        int y = m_252907_();
        graphics.m_280509_(x, y, x + f_93618_, y + f_93619_, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.m_280509_(x + 1, y + 1, x + f_93618_ - 1, y + f_93619_ - 1, 0xFF000000);
        int room = Math.max(0, f_93618_ - 14);
        int textY = y + (f_93619_ - 8) / 2;
        if (value.isEmpty() && hint != null && !m_93696_()) {
            graphics.m_280488_(font, font.m_92834_(hint.getString(), room), x + 4, textY, 0xFF707070);
            return;
        }
        // The end of a long value stays in view, where typing happens.
        String shown = value;
        while (font.m_92895_(shown) > room) shown = shown.substring(1);
        int end = graphics.m_280488_(font, shown, x + 4, textY, textColor);
        if (m_93696_()) graphics.m_280488_(font, "_", end, textY, textColor);
    }
}
