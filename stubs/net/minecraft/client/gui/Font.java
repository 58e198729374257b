// Stand-in for Minecraft's Font: a fixed 6 px advance per character and 9 px lines, so layouts are
// deterministic; glyphs are drawn with a small java.awt monospaced face.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final int ADVANCE = 6;
    private static final java.awt.Font FACE = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);
    public final int f_92710_ = 9;

    public int m_92895_(String text) {
        return text.codePointCount(0, text.length()) * ADVANCE;
    }

    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }

    public int m_92724_(FormattedCharSequence text) {
        return m_92895_(text.text());
    }

    /** The longest prefix that fits in width. */
    public String m_92834_(String text, int width) {
        int count = Math.max(0, width / ADVANCE);
        return count >= text.codePointCount(0, text.length()) ? text : text.substring(0, text.offsetByCodePoints(0, count));
    }

    /** Word wrap to width; '\n' always breaks, and a word wider than a line is cut. */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int width) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ", -1)) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (m_92895_(joined) <= width) {
                    line = joined;
                    continue;
                }
                if (!line.isEmpty()) add(lines, line);
                line = word;
                while (m_92895_(line) > width) {
                    String head = m_92834_(line, width);
                    if (head.isEmpty()) head = line.substring(0, line.offsetByCodePoints(0, 1));
                    add(lines, head);
                    line = line.substring(head.length());
                }
            }
            add(lines, line);
        }
        return lines;
    }

    private static void add(List<FormattedCharSequence> lines, String line) {
        lines.add(() -> line);
    }

    /** Draws text with its top-left corner at (x, y). */
    void draw(Graphics2D graphics, String text, int x, int y, int argb) {
        graphics.setFont(FACE);
        graphics.setColor(new Color(argb, true));
        for (int codePoint : text.codePoints().toArray()) {
            if (!Character.isWhitespace(codePoint)) graphics.drawString(Character.toString(codePoint), x, y + 8);
            x += ADVANCE;
        }
    }
}
