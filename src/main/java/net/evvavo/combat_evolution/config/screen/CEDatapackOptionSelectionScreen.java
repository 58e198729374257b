/*
 * Shows a searchable, scrollable list of string values in a centred panel and hands the clicked
 * one to a callback. Each rebuild lays out the panel, recreates the search box and re-filters,
 * keeping the query and a clamped scroll. The filtered list and the scroll offset are shared by
 * hit testing, wheel and scrollbar input, and drawing, so all of them agree on which row sits
 * under the pointer. A left click on a row calls choose, which reports the value and returns to
 * the parent unless a subclass overrides it.
 */
package net.evvavo.combat_evolution.config.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

/**
 * Picks one value from a searchable list. Choosing a row hands the value to onSelect and returns
 * to the parent. "" is a value like any other; callers use it for "all".
 */
@OnlyIn(Dist.CLIENT)
class CEDatapackOptionSelectionScreen extends Screen {
    private static final int ROW_HEIGHT = 22;
    private final Screen parent;
    private final List<String> options;
    private final String selected;
    private final Consumer<String> onSelect;
    private final Function<String, Component> optionLabel;
    private final Component searchHint;
    private final List<String> filtered = new ArrayList<>();
    private final CEDatapackScrollbar scrollbar = new CEDatapackScrollbar();
    private EditBox search;
    private int left;
    private int top;
    private int panelWidth;
    private int bottom;
    private int listTop;
    private int listBottom;
    private int scroll;

    /** Shows the raw values. */
    CEDatapackOptionSelectionScreen(Screen parent, Component title, List<String> options, String selected, Consumer<String> onSelect) {
        this(parent, title, options, selected, onSelect, Component::m_237113_,
                Component.m_237115_("config.combat_evolution.datapack_option_search_hint"));
    }

    CEDatapackOptionSelectionScreen(Screen parent, Component title, List<String> options, String selected, Consumer<String> onSelect,
                                    Function<String, Component> optionLabel, Component searchHint) {
        super(title);
        this.parent = parent;
        // An unmodifiable copy, so later changes to the caller's list do not reach this screen.
        this.options = List.copyOf(options);
        this.selected = selected;
        this.onSelect = onSelect;
        this.optionLabel = optionLabel;
        this.searchHint = searchHint;
    }

    @Override
    protected void m_7856_() {
        // The query and scroll survive a rebuild; the scroll is clamped below.
        String query = search == null ? "" : search.m_94155_();
        // Saved before the filter call below, because filter always resets the scroll to 0.
        int previousScroll = scroll;
        super.m_7856_();
        // The damage tag screen's frame, at most 520 px wide.
        panelWidth = Math.max(1, Math.min(520, f_96543_ - 12));
        left = (f_96543_ - panelWidth) / 2;
        top = Math.min(8, Math.max(0, f_96544_ / 12));
        bottom = Math.max(top + 1, f_96544_ - 8);
        // The list starts 70 px below the panel top, but never below the point 36 px above the
        // bottom, which the close button needs.
        listTop = Math.min(top + 70, Math.max(top, bottom - 36));
        listBottom = Math.max(listTop, bottom - 36);
        m_142416_(CEDatapackHelp.toggle(left, top, panelWidth));
        search = new EditBox(f_96547_, left + 12, top + 32, Math.max(1, panelWidth - 24), 20, Component.m_237115_("config.combat_evolution.datapack_search_options"));
        search.m_257771_(searchHint);
        search.m_94151_(this::filter);
        search.m_94144_(query);
        // Called directly so the filtered list is filled for this layout whatever the search box
        // does with the preset text.
        filter(query);
        // Clamped to 0..(matches - visible rows); for example, a saved scroll of 20 with 10
        // matches and 16 visible rows becomes 0.
        scroll = Math.max(0, Math.min(previousScroll, Math.max(0, filtered.size() - visibleRows())));
        m_142416_(search);
        // A third of the inner width, at most 94 px, placed against the bottom right corner.
        int buttonWidth = Math.max(1, Math.min(94, (panelWidth - 24) / 3));
        m_142416_(new CEDatapackButton(left + panelWidth - 12 - buttonWidth, bottom - 27, buttonWidth, 20, closeLabel(), false, this::m_7379_));
    }

    protected Component closeLabel() {
        return Component.m_237115_("config.combat_evolution.cancel");
    }

    /** Whether the row shows as selected. */
    protected boolean marked(String value) {
        // The plain screen marks only the value it was opened with; subclasses can mark several.
        return value.equals(selected);
    }

    /** The callback runs before leaving, so the parent's init sees the new value. */
    protected void choose(String value) {
        // Runs before leaving, as the parent is only rebuilt when it is shown again.
        onSelect.accept(value);
        m_7379_();
    }

    /** Matches the raw value or the shown label, ignoring case. Scroll returns to the top. */
    private void filter(String query) {
        filtered.clear();
        String normalized = query.trim().toLowerCase(Locale.ROOT);
        for (String value : options) {
            // An empty or blank query is contained in every string, so it keeps all options.
            if (value.toLowerCase(Locale.ROOT).contains(normalized) || optionLabel.apply(value).getString().toLowerCase(Locale.ROOT).contains(normalized)) {
                filtered.add(value);
            }
        }
        scroll = 0;
    }

    private int visibleRows() {
        // Whole rows only; a partial row at the bottom is drawn but not counted.
        return Math.max(0, (listBottom - listTop) / ROW_HEIGHT);
    }

    private int hoveredIndex(double mouseX, double mouseY) {
        // The right 19 px belong to the scrollbar.
        if (mouseX < left + 9 || mouseX >= left + panelWidth - 19 || mouseY < listTop || mouseY >= listTop + visibleRows() * ROW_HEIGHT) return -1;
        // For example, with listTop 78 and scroll 5, a pointer at y 100 is in row 1, so it returns
        // index 6.
        int index = scroll + (int) (mouseY - listTop) / ROW_HEIGHT;
        return index < filtered.size() ? index : -1;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Checked before rows; the scrollbar's hit area starts 17 px from the right edge, while
        // rows stop at 19 px, so the two never overlap.
        if (scrollbar.press(mouseX, mouseY, button, left + panelWidth - 13, listTop, listBottom, filtered.size(), visibleRows(), scroll, value -> scroll = value)) return true;
        int index = hoveredIndex(mouseX, mouseY);
        if (button == 0 && index >= 0) {
            // choose may keep the screen open, as the weapon category screen's override does.
            choose(filtered.get(index));
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // 3 rows per notch, clamped to 0..(matches - visible rows).
        if (mouseX >= left + 8 && mouseX < left + panelWidth - 8 && mouseY >= listTop && mouseY < listBottom) {
            // A positive delta scrolls up; for example, 40 matches with 16 visible rows allow at
            // most 24.
            scroll = Math.max(0, Math.min(Math.max(0, filtered.size() - visibleRows()), scroll - (int) Math.signum(delta) * 3));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Only a drag that began on the scrollbar moves the scroll; other drags go to the widgets.
        return scrollbar.drag(mouseY, button, value -> scroll = value) || super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return scrollbar.release(button) || super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public void m_7379_() {
        // Showing the parent rebuilds it, which is how it picks up a value set by choose.
        if (f_96541_ != null) f_96541_.m_91152_(parent);
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        // Dims the whole screen before the panel is drawn over it.
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xB0090D13);
        graphics.m_280509_(left, top, left + panelWidth, bottom, 0xF0161D27);
        graphics.m_280509_(left, top, left + panelWidth, top + 1, 0xFF526477);
        CEDatapackHelp.drawTitle(graphics, f_96547_, f_96539_, left, panelWidth, top + 11);
        graphics.m_280509_(left + 8, listTop, left + panelWidth - 8, listBottom, 0xFF101923);
        // Limits the row drawing to the list box until the matching call after the loop, so a
        // partial last row is cut at the edge.
        graphics.m_280588_(left + 8, listTop, left + panelWidth - 8, listBottom);
        int hovered = hoveredIndex(mouseX, mouseY);
        // Stops at the visible rows or at the end of the matches, whichever comes first.
        for (int row = 0; row < visibleRows() && row + scroll < filtered.size(); row++) {
            int index = row + scroll;
            int y = listTop + row * ROW_HEIGHT;
            String value = filtered.get(index);
            boolean active = marked(value);
            // Selected wins over hovered, as in the tag list.
            graphics.m_280509_(left + 9, y, left + panelWidth - 19, y + ROW_HEIGHT - 1, active ? 0xFF214D69 : index == hovered ? 0xFF34485C : 0xFF1D2632);
            // A 12 px box, hollowed out; a marked row gets a 6 px square inside it.
            graphics.m_280509_(left + 15, y + 5, left + 27, y + 17, 0xFF526477);
            graphics.m_280509_(left + 16, y + 6, left + 26, y + 16, 0xFF101923);
            if (active) graphics.m_280509_(left + 18, y + 8, left + 24, y + 14, 0xFF64D2FF);
            // Labels are cut to fit without an ellipsis, leaving room for the box on the left and
            // the scrollbar on the right.
            graphics.m_280488_(f_96547_, f_96547_.m_92834_(optionLabel.apply(value).getString(), Math.max(1, panelWidth - 61)), left + 34, y + 7, 0xFFE7ECF2);
        }
        if (filtered.isEmpty()) graphics.m_280430_(f_96547_, Component.m_237115_("config.combat_evolution.datapack_list_no_matches"), left + 16, listTop + 10, 0xFFA9B5C4);
        graphics.m_280618_();
        // Drawn after clipping ends, over the right edge of the list.
        scrollbar.render(graphics, left + panelWidth - 13, listTop, listBottom, filtered.size(), visibleRows(), scroll);
        CEDatapackViewport.drawDividers(graphics, left + 8, left + panelWidth - 8, listTop, listBottom);
        // Widgets are drawn after the list, so the search box and buttons sit on top of it.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // Event keys and condition ids have help of their own, shown while their row is hovered.
        CEDatapackHelp.render(this, graphics, f_96547_, mouseX, mouseY, hovered < 0 ? null : CEDatapackHelp.option(filtered.get(hovered)), false, widget -> true);
    }
}
