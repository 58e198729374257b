// Stand-in for Minecraft's AbstractSelectionList: a vertical list of rows of itemHeight between top and
// bottom, scrolled by the wheel or by dragging its scrollbar; clicks go to the row under the mouse.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;

public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>>
        implements GuiEventListener, Renderable, NarratableEntry {
    protected int f_93388_;
    protected final int top;
    protected final int bottom;
    protected final int itemHeight;
    protected int left;
    private final List<E> entries = new ArrayList<>();
    private double scroll;
    private boolean scrolling;

    /** height is bottom - top; the list needs only the edges. */
    public AbstractSelectionList(Minecraft minecraft, int width, int height, int top, int bottom, int itemHeight) {
        this.f_93388_ = width;
        this.top = top;
        this.bottom = bottom;
        this.itemHeight = itemHeight;
    }

    public List<E> m_6702_() {
        return entries;
    }

    protected int m_7085_(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    public int m_5759_() {
        return 220;
    }

    protected int m_5747_() {
        return left + f_93388_ / 2 - m_5759_() / 2 + 2;
    }

    protected int m_5756_() {
        // The scrollbar sits 6 px inside the right edge here; Minecraft places it at half the
        // width plus 124.
        return left + f_93388_ - 6;
    }

    private int maxScroll() {
        // Minecraft also takes a 4 px margin off the visible height when limiting the scroll.
        return Math.max(0, entries.size() * itemHeight - (bottom - top));
    }

    private E entryAt(double mouseX, double mouseY) {
        if (mouseX < m_5747_() || mouseX >= m_5747_() + m_5759_() || mouseY < top || mouseY >= bottom) return null;
        int index = (int) ((mouseY - top + scroll) / itemHeight);
        return index < entries.size() ? entries.get(index) : null;
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return mouseX >= left && mouseX < left + f_93388_ && mouseY >= top && mouseY < bottom;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!m_5953_(mouseX, mouseY)) return false;
        scrolling = button == 0 && maxScroll() > 0 && mouseX >= m_5756_() && mouseX < m_5756_() + 6;
        if (scrolling) return true;
        E entry = entryAt(mouseX, mouseY);
        return entry != null && entry.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        scrolling = false;
        return false;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (!scrolling) return false;
        // The thumb's centre follows the mouse.
        int span = bottom - top;
        int thumb = thumbSize();
        scroll((mouseY - top - thumb / 2.0) * maxScroll() / Math.max(1, span - thumb));
        return true;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        scroll(scroll - delta * itemHeight / 2.0);
        return true;
    }

    private void scroll(double value) {
        scroll = Math.max(0, Math.min(maxScroll(), value));
    }

    private int thumbSize() {
        int span = bottom - top;
        // Minecraft sizes the thumb as the visible height squared over the content height and
        // keeps it at least 8 px shorter than the list.
        return Math.min(span, Math.max(32, span * span / (span + maxScroll())));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(left, top, left + f_93388_, bottom, 0xC0101010);
        graphics.m_280588_(left, top, left + f_93388_, bottom);
        E hovered = m_5953_(mouseX, mouseY) ? entryAt(mouseX, mouseY) : null;
        for (int index = 0; index < entries.size(); index++) {
            int y = top - (int) scroll + index * itemHeight;
            if (y + itemHeight <= top || y >= bottom) continue;
            E entry = entries.get(index);
            entry.m_6311_(graphics, index, y, m_5747_(), m_5759_(), itemHeight - 4, mouseX, mouseY, entry == hovered, partialTick);
        }
        graphics.m_280618_();
        if (maxScroll() > 0) {
            int x = m_5756_();
            int thumbTop = top + (int) (scroll * (bottom - top - thumbSize()) / maxScroll());
            graphics.m_280509_(x, top, x + 6, bottom, 0xFF000000);
            graphics.m_280509_(x, thumbTop, x + 6, thumbTop + thumbSize(), 0xFF808080);
        }
    }

    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        public abstract void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height,
                                     int mouseX, int mouseY, boolean hovered, float partialTick);
    }
}
