/*
 * Shows a list of strings as scrollable rows. The constructor adds one Entry per option, in list
 * order, and a button-0 click on a row passes that row's text to the shared onSelect callback.
 */
package net.evvavo.combat_evolution.client.gui.widget;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;

import org.jetbrains.annotations.NotNull;

public class ScrollableDropdownList extends AbstractSelectionList<ScrollableDropdownList.Entry> {
    private final Consumer<String> onSelect;
    private final Font font;

    public ScrollableDropdownList(Minecraft mc, Screen parent, int width, int height, int top,
                                  int itemHeight, List<String> options, Consumer<String> onSelect) {
        // The bottom bound is top plus height, so the list spans exactly height pixels below top.
        super(mc, width, height, top, top + height, itemHeight);
        this.onSelect = onSelect;
        this.font = mc.f_91062_;

        for (String option : options) {
            this.m_7085_(new Entry(option));
        }
    }

    @Override
    protected int m_5756_() {
        // Six more than the sum of m_5747_() and m_5759_(); values of 10 and 188 give 204.
        return this.m_5747_() + this.m_5759_() + 6;
    }

    @Override
    public int m_5759_() {
        // Twelve less than f_93388_, so 200 gives 188.
        return this.f_93388_ - 12;
    }

    @Override
    public void m_142291_(@NotNull NarrationElementOutput narrationElementOutput) {

    }

    public class Entry extends AbstractSelectionList.Entry<ScrollableDropdownList.Entry> {
        private final String text;

        public Entry(String text) {
            this.text = text;
        }
        @Override
        public void m_6311_(GuiGraphics guiGraphics, int index, int y, int x, int rowWidth, int rowHeight, int mouseX, int mouseY, boolean hovered, float partialTick) {
            int color = hovered ? 0xFFFFA0 : 0xFFFFFF;
            // The text is indented 4 pixels and offset by half of rowHeight minus 8, so in a
            // 20-pixel row it is drawn 6 pixels below y.
            guiGraphics.m_280488_(font, this.text, x + 4, y + (rowHeight - 8) / 2, color);
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            // Other buttons return false, so this entry leaves those clicks unhandled.
            if (button == 0) {
                onSelect.accept(this.text);
                return true;
            }
            return false;
        }
    }
}
