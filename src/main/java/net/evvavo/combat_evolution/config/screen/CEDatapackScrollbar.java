package net.evvavo.combat_evolution.config.screen;

import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A 4 px scrollbar for a list of total rows, of which visible show from scroll. The owner keeps
 * the scroll value, and this keeps only the drag in progress.
 */
@OnlyIn(Dist.CLIENT)
final class CEDatapackScrollbar {
    private static final int WIDTH = 4;
    private static final int MIN_THUMB = 8;
    private boolean dragging;
    private int dragTop;
    /** The distance the thumb can travel, in pixels. */
    private int dragSpan;
    private int dragMax;
    /** Where in the thumb it was grabbed, so the thumb does not jump under the pointer. */
    private int grab;

    private static int thumbHeight(int top, int bottom, int total, int visible) {
        // The thumb shows the visible share of the track, at least 8 px. For example, 10 of 40
        // rows on a 120 px track give 30 px.
        return Math.min(bottom - top, Math.max(MIN_THUMB, (bottom - top) * visible / total));
    }

    private static int thumbY(int top, int bottom, int total, int visible, int scroll) {
        int max = total - visible;
        return top + (bottom - top - thumbHeight(top, bottom, total, visible)) * Math.max(0, Math.min(max, scroll)) / max;
    }

    /**
     * A left press on the thumb grabs it where pressed; on the track it centres the thumb on the
     * pointer. The scroll is set at once. While every row fits there is no bar to press.
     */
    boolean press(double mouseX, double mouseY, int button, int x, int top, int bottom, int total, int visible, int scroll, IntConsumer setScroll) {
        // The hit area reaches 4 px left and 2 px right of the thin bar.
        if (button != 0 || visible <= 0 || total <= visible || bottom <= top
                || mouseX < x - 4 || mouseX >= x + WIDTH + 2 || mouseY < top || mouseY >= bottom) return false;
        int height = thumbHeight(top, bottom, total, visible);
        int thumb = thumbY(top, bottom, total, visible, scroll);
        grab = mouseY >= thumb && mouseY < thumb + height ? (int) mouseY - thumb : height / 2;
        dragging = true;
        dragTop = top;
        dragSpan = bottom - top - height;
        dragMax = total - visible;
        setScroll.accept(valueAt(mouseY));
        return true;
    }

    /** Follows the pointer while a press from this bar is held. */
    boolean drag(double mouseY, int button, IntConsumer setScroll) {
        if (!dragging || button != 0) return false;
        setScroll.accept(valueAt(mouseY));
        return true;
    }

    /** Ends a drag, and reports whether there was one. */
    boolean release(int button) {
        if (!dragging || button != 0) return false;
        dragging = false;
        return true;
    }

    /**
     * Maps the thumb's top to a row, rounded and clamped to 0..total - visible. For example, a
     * thumb 45 px down a 90 px span with 30 hidden rows gives 15.
     */
    private int valueAt(double mouseY) {
        if (dragSpan <= 0) return 0;
        int value = (int) Math.round((mouseY - grab - dragTop) * dragMax / dragSpan);
        return Math.max(0, Math.min(dragMax, value));
    }

    void render(GuiGraphics graphics, int x, int top, int bottom, int total, int visible, int scroll) {
        if (visible <= 0 || total <= visible || bottom <= top) return;
        graphics.m_280509_(x, top, x + WIDTH, bottom, 0xFF101923);
        int thumb = thumbY(top, bottom, total, visible, scroll);
        graphics.m_280509_(x, thumb, x + WIDTH, thumb + thumbHeight(top, bottom, total, visible), dragging ? 0xFF8BE2FF : 0xFF526477);
    }
}
