/*
 * Draws a fading, cursor-following tooltip box for a hovered text component, using one instance's
 * fields as animation state across frames. Each render call measures the time since the previous
 * call, fades alpha toward shown or hidden, and splits the text into an optional title line and a
 * body. It widens the wrap width until the lines fit the screen height, and cuts off the lines
 * that still do not fit. It then places the box beside the cursor and eases its position toward
 * that target. clear drops the content and resets the fade and position, so the next hover starts
 * hidden and snaps into place.
 */
package net.evvavo.combat_evolution.config.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
final class CEDatapackTooltip {
    private static final int PADDING = 8;
    private static final int LINE_HEIGHT = 10;
    private static final int MAX_WIDTH = 220;
    private static final float SHOW_MS = 110F;
    private static final float MOVE_MS = 85F;

    /**
     * Kept after the hover ends, so the fade-out can still draw the last text.
     */
    private Component content;
    private double x;
    private double y;
    private float alpha;
    /**
     * Milliseconds of the previous render; 0 means no render has happened yet.
     */
    private long lastUpdate;
    /**
     * False until the box has a position; while false, the next render jumps straight to the
     * target instead of easing.
     */
    private boolean positioned;

    void clear() {
        content = null;
        alpha = 0F;
        positioned = false;
    }

    void render(GuiGraphics graphics, Font font, Component hovered, int mouseX, int mouseY, int screenWidth,
                int screenHeight) {
        long now = System.nanoTime() / 1_000_000L;
        // The step is clamped to 0..50 ms so a stall cannot jump the animation; the first frame
        // assumes 16 ms.
        long delta = lastUpdate == 0L ? 16L : Math.min(50L, Math.max(0L, now - lastUpdate));
        lastUpdate = now;

        if (hovered != null) {
            if (!Objects.equals(content, hovered)) {
                content = hovered;
                // A new text that arrives while fully faded out snaps to the cursor instead of
                // gliding from the old spot.
                if (alpha <= 0F) positioned = false;
            }
            // The fade takes SHOW_MS in each direction: a 16 ms frame adds 16/110 ≈ 0.145, so
            // about seven frames reach full opacity.
            alpha = Math.min(1F, alpha + delta / SHOW_MS);
        } else {
            alpha = Math.max(0F, alpha - delta / SHOW_MS);
        }
        if (alpha <= 0F || content == null) return;

        // The first line, if followed by a newline, is shown as the title.
        String rawText = content.getString();
        int titleEnd = rawText.indexOf('\n');
        String titleText = titleEnd < 0 ? "" : rawText.substring(0, titleEnd);
        String bodyText = titleEnd < 0 ? rawText : rawText.substring(titleEnd + 1);

        // For example, a 200-wide screen gives 200 − 16 − 12 = 172, so the wrap width becomes
        // min(220, 172) = 172.
        int maxContentWidth = Math.max(1, screenWidth - PADDING * 2 - 12);
        int wrapWidth = Math.min(MAX_WIDTH, maxContentWidth);
        List<FormattedCharSequence> titleLines = font.m_92923_(Component.m_237113_(titleText), wrapWidth);
        List<FormattedCharSequence> bodyLines = font.m_92923_(Component.m_237113_(bodyText), wrapWidth);

        // 24 plus 10 per line estimates the box height; the width grows in steps of 60 until that
        // estimate fits or the width reaches maxContentWidth.
        while (24 + LINE_HEIGHT * (titleLines.size() + bodyLines.size()) > screenHeight - 8
                && wrapWidth < maxContentWidth) {
            wrapWidth = Math.min(maxContentWidth, wrapWidth + 60);
            titleLines = font.m_92923_(Component.m_237113_(titleText), wrapWidth);
            bodyLines = font.m_92923_(Component.m_237113_(bodyText), wrapWidth);
        }
        // Title lines are dropped when there is no title, so no row is coloured or counted as a
        // title.
        if (titleText.isEmpty()) titleLines = List.of();

        // A 200-tall screen allows (200 − 28) / 10 = 17 lines, and the last kept line becomes an
        // ellipsis.
        int maxLines = Math.max(1, (screenHeight - PADDING * 2 - 12) / LINE_HEIGHT);
        List<FormattedCharSequence> lines = new ArrayList<>(titleLines);
        lines.addAll(bodyLines);
        if (lines.size() > maxLines) {
            lines = new ArrayList<>(lines.subList(0, maxLines));
            lines.set(lines.size() - 1, Component.m_237113_("\u2026").m_7532_());
        }

        int textWidth = 1;
        for (FormattedCharSequence value : lines) {
            textWidth = Math.max(textWidth, font.m_92724_(value));
        }

        int horizontalPadding = PADDING + 2;
        int boxWidth = Math.min(Math.max(1, screenWidth - 8), textWidth + horizontalPadding * 2);
        int boxHeight = PADDING * 2 + lines.size() * LINE_HEIGHT;

        // The box sits 14 right of and below the cursor, flips to the other side when it would
        // cross the 4-unit margin, and is then clamped; a box larger than the screen pins to 4.
        int targetX = mouseX + 14;
        if (targetX + boxWidth > screenWidth - 4) targetX = mouseX - boxWidth - 14;
        targetX = Math.max(4, Math.min(targetX, screenWidth - boxWidth - 4));
        int targetY = mouseY + 14;
        if (targetY + boxHeight > screenHeight - 4) targetY = mouseY - boxHeight - 10;
        targetY = Math.max(4, Math.min(targetY, screenHeight - boxHeight - 4));

        // An exponential step that depends on frame time: 16 ms gives 1 − e^(−16/85) ≈ 0.17 of the
        // remaining distance.
        float move = 1F - (float) Math.exp(-delta / MOVE_MS);
        if (!positioned) {
            x = targetX;
            y = targetY;
            positioned = true;
        } else {
            x += (targetX - x) * move;
            y += (targetY - y) * move;
        }

        // The eased position can lag outside the current bounds, so it is clamped again before
        // drawing.
        int drawX = Math.max(4, Math.min((int) x, screenWidth - boxWidth - 4));
        int drawY = Math.max(4, Math.min((int) y, screenHeight - boxHeight - 4));
        int opacity = Math.round(alpha * 255F);

        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(0F, Math.round((1F - alpha) * 3F), 400F);
        graphics.m_280509_(drawX, drawY, drawX + boxWidth, drawY + boxHeight, withAlpha(0xF0161D27, opacity));
        graphics.m_280509_(drawX, drawY, drawX + boxWidth, drawY + 1, withAlpha(0xFF64D2FF, opacity));
        graphics.m_280509_(drawX, drawY, drawX + 2, drawY + boxHeight, withAlpha(0xFF64D2FF, opacity));
        graphics.m_280509_(drawX + 2, drawY + boxHeight - 1, drawX + boxWidth, drawY + boxHeight, withAlpha(0xFF405165, opacity));
        for (int index = 0; index < lines.size(); index++) {
            // Title lines come first in lines, so the index alone decides which colour a row gets.
            int color = index < titleLines.size() ? 0xFF8BE2FF : 0xFFEAF7FC;
            graphics.m_280648_(font, lines.get(index), drawX + PADDING + 2, drawY + 6 + index * LINE_HEIGHT, withAlpha(color, opacity));
        }
        graphics.m_280168_().m_85849_();
    }

    /**
     * Scales the colour's own alpha byte by alpha/255 and keeps RGB: 0xF0 (240) at opacity 128
     * becomes 240·128/255 = 120. The >>> shift avoids sign extension.
     */
    private static int withAlpha(int color, int alpha) {
        return ((color >>> 24) * alpha / 255 << 24) | (color & 0xFFFFFF);
    }
}
