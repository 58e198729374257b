// Stand-in for Minecraft's Screen: title, size, font, the widgets (children and renderables), focus and
// dragging; mouse and key events are dispatched to the widgets, Escape closes, Tab moves the focus.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public abstract class Screen implements Renderable {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public Component m_96636_() {
        return f_96539_;
    }

    public void m_6575_(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        m_232761_();
    }

    protected void m_232761_() {
        m_7522_(null);
        m_169413_();
        m_7856_();
    }

    protected void m_7856_() {
    }

    public void m_86600_() {
    }

    public void m_7861_() {
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    public boolean m_6913_() {
        return true;
    }

    /** isPauseScreen. */
    public boolean m_7043_() {
        return true;
    }

    public Component m_142562_() {
        return f_96539_;
    }

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    protected <T extends GuiEventListener & NarratableEntry> T m_7787_(T widget) {
        children.add(widget);
        return widget;
    }

    protected <T extends Renderable> T m_169394_(T renderable) {
        renderables.add(renderable);
        return renderable;
    }

    protected void m_169411_(GuiEventListener widget) {
        children.remove(widget);
        renderables.remove(widget);
    }

    protected void m_169413_() {
        children.clear();
        renderables.clear();
    }

    public List<? extends GuiEventListener> m_6702_() {
        return children;
    }

    public GuiEventListener m_7222_() {
        return focused;
    }

    public void m_7522_(GuiEventListener listener) {
        if (focused != null && focused != listener) focused.m_93692_(false);
        focused = listener;
        if (listener != null) listener.m_93692_(true);
    }

    /** isDragging (dispatch reads the field, so overriding this changes nothing here). */
    public boolean m_7282_() {
        return dragging;
    }

    public void m_7897_(boolean dragging) {
        this.dragging = dragging;
    }

    /** The topmost child that takes the click gets the focus (if it is still on the screen afterwards). */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Children are tried from the last added here; Minecraft's container tries them from the
        // first.
        for (int index = children.size() - 1; index >= 0; index--) {
            GuiEventListener child = children.get(index);
            if (!child.m_6375_(mouseX, mouseY, button)) continue;
            if (children.contains(child)) m_7522_(child);
            if (button == 0) m_7897_(true);
            return true;
        }
        return false;
    }

    public boolean m_6348_(double mouseX, double mouseY, int button) {
        m_7897_(false);
        // The release goes to the focused child here; Minecraft sends it to the child under the
        // mouse.
        return focused != null && focused.m_6348_(mouseX, mouseY, button);
    }

    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && dragging && button == 0 && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (int index = children.size() - 1; index >= 0; index--) {
            GuiEventListener child = children.get(index);
            // Every child under the mouse gets a chance here; Minecraft offers the scroll only to
            // the first child under the mouse.
            if (child.m_5953_(mouseX, mouseY) && child.m_6050_(mouseX, mouseY, delta)) return true;
        }
        return false;
    }

    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && m_6913_()) {
            m_7379_();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_TAB) {
            cycleFocus((modifiers & 1) != 0);
            return true;
        }
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        return focused != null && focused.m_7920_(keyCode, scanCode, modifiers);
    }

    public boolean m_5534_(char codePoint, int modifiers) {
        return focused != null && focused.m_5534_(codePoint, modifiers);
    }

    /** Tab (Shift+Tab backwards) walks the children in order, skipping hidden or inactive widgets. */
    private void cycleFocus(boolean backwards) {
        List<GuiEventListener> candidates = children.stream()
                .filter(child -> !(child instanceof AbstractWidget widget) || widget.f_93623_ && widget.f_93624_).toList();
        if (candidates.isEmpty()) return;
        int index = candidates.indexOf(focused);
        int size = candidates.size();
        m_7522_(candidates.get(index < 0 ? (backwards ? size - 1 : 0) : Math.floorMod(index + (backwards ? -1 : 1), size)));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : List.copyOf(renderables)) {
            renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    public void m_280273_(GuiGraphics graphics) {
        // Minecraft draws a gradient over a level, or a dirt backdrop without one; here it is one
        // flat fill.
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xFF101418);
    }
}
