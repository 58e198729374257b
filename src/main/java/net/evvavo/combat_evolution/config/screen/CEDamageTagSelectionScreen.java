/*
 * Shows a searchable, scrollable checklist of registry tag ids and hands the chosen ids back to a
 * caller-supplied callback. The constructor fixes the option list and the starting selection. The
 * layout method rebuilds the search box and buttons around that state, and `filter` narrows
 * `options` into `filtered`. The mouse handlers toggle entries in `selected` and move `scroll`,
 * and the render pass draws `filtered` from `scroll` onward. Nothing reaches `onApply` until Apply
 * is pressed. Clear and Cancel only change or drop the local set.
 */
package net.evvavo.combat_evolution.config.screen;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

@OnlyIn(Dist.CLIENT)
final class CEDamageTagSelectionScreen extends Screen {

    /**
     * Height of one list row in pixels, used both for drawing and for turning a mouse y into a row
     * index.
     */
    private static final int ROW_HEIGHT = 29;
    private static final String PREFIX = "config.combat_evolution.damage_tag.";
    private final Screen parent;
    private final Consumer<List<String>> onApply;
    /**
     * Insertion-ordered, so the list passed to `onApply` keeps the starting selection's order,
     * with later picks appended at the end.
     */
    private final Set<String> selected;
    private final List<String> options;
    /**
     * Subset of `options` that matches the current search, in the same order; `scroll` and every
     * row index refer to this list.
     */
    private final List<String> filtered = new ArrayList<>();
    private final CEDatapackScrollbar scrollbar = new CEDatapackScrollbar();
    private EditBox search;
    private int left;
    private int top;
    private int panelWidth;
    private int bottom;
    private int listTop;
    private int listBottom;
    /**
     * Index into `filtered` of the first visible row, kept between 0 and `filtered.size() -
     * visibleRows()`.
     */
    private int scroll;

    CEDamageTagSelectionScreen(Screen parent, String value, Consumer<List<String>> onApply) {
        super(Component.m_237115_("config.combat_evolution.damage_tags_title"));
        this.parent = parent;
        this.onApply = onApply;
        selected = new LinkedHashSet<>(CEDamageTagSelectionData.selection(value));
        Minecraft client = Minecraft.m_91087_();
        // Ids of every tag loaded in the client's f_268580_ registry, or an empty list when
        // f_91073_ is null.
        List<String> loaded = client.f_91073_ == null ? List.of() : client.f_91073_.m_9598_()
                .m_175515_(Registries.f_268580_).m_203613_().map(tag -> tag.f_203868_().toString()).toList();
        options = CEDamageTagSelectionData.options(loaded, selected);
    }

    @Override
    protected void m_7856_() {
        // The search box is recreated on every call, so its text and the scroll offset are saved
        // first and restored below.
        String query = search == null ? "" : search.m_94155_();
        int previousScroll = scroll;
        super.m_7856_();
        // Worked example for a 400x240 screen: panelWidth = min(680, 388) = 388 and left = 6, top
        // = min(8, 20) = 8, bottom = 232, listTop = min(85, 196) = 85, listBottom = 196, which
        // gives (196 - 85) / 29 = 3 visible rows.
        panelWidth = Math.max(1, Math.min(680, f_96543_ - 12));
        left = (f_96543_ - panelWidth) / 2;
        top = Math.min(8, Math.max(0, f_96544_ / 12));
        bottom = Math.max(top + 1, f_96544_ - 8);
        listTop = Math.min(top + 77, Math.max(top, bottom - 36));
        listBottom = Math.max(listTop, bottom - 36);
        m_142416_(CEDatapackHelp.toggle(left, top, panelWidth));
        search = new EditBox(f_96547_, left + 12, top + 32, Math.max(1, panelWidth - 24), 20, Component.m_237115_("config.combat_evolution.datapack_search_options"));
        search.m_257771_(Component.m_237115_("config.combat_evolution.damage_tags_search"));
        search.m_94151_(this::filter);
        search.m_94144_(query);
        // Runs the filter directly so `filtered` is filled for the restored query whether or not
        // setting the text above triggers the responder.
        filter(query);
        // `filter` resets `scroll` to 0, so the earlier offset is put back here, clamped to the
        // new list length.
        scroll = Math.max(0, Math.min(previousScroll, Math.max(0, filtered.size() - visibleRows())));
        m_142416_(search);
        CEDatapackHelp.attach(search, CEDatapackHelp.text("field.damage_tags"));
        // One third of the width left after the 36 px of margins, capped at 94. At panelWidth 388
        // that is 94, which leaves a 6 px gap between Cancel and Apply.
        int buttonWidth = Math.max(1, Math.min(94, (panelWidth - 36) / 3));
        // Only empties the local set; the caller sees the change only if Apply follows.
        m_142416_(new CEDatapackButton(left + 12, bottom - 27, buttonWidth, 20, Component.m_237115_("config.combat_evolution.damage_tags_clear"), false, selected::clear));
        m_142416_(new CEDatapackButton(left + panelWidth - 18 - buttonWidth * 2, bottom - 27, buttonWidth, 20, Component.m_237115_("config.combat_evolution.cancel"), false, this::m_7379_));
        m_142416_(new CEDatapackButton(left + panelWidth - 12 - buttonWidth, bottom - 27, buttonWidth, 20, Component.m_237115_("config.combat_evolution.apply"), true, () -> {
            // Passes an unmodifiable snapshot, so the callback's list does not change if the set
            // is later modified.
            onApply.accept(List.copyOf(selected));
            m_7379_();
        }));
    }

    private static Component label(String id) {
        // Maps an id such as "a:b" to the key "config.combat_evolution.damage_tag.a.b", and falls
        // back to the raw id text when that key has no translation.
        String key = PREFIX + id.replace(':', '.');
        return I18n.m_118936_(key) ? Component.m_237115_(key) : Component.m_237113_(id);
    }

    private static Component help(String id) {
        String key = PREFIX + id.replace(':', '.') + ".help";
        Component description = I18n.m_118936_(key) ? Component.m_237115_(key) : Component.m_237115_("config.combat_evolution.damage_tags_custom_help");
        // Tooltip body: the label, then the raw id, then either the tag's own help key or a shared
        // help text for ids without one.
        return label(id).m_6881_().m_130946_("\n").m_130946_(id).m_130946_("\n").m_7220_(description);
    }

    private void filter(String query) {
        filtered.clear();
        // Matching is case-insensitive on both the id and its displayed label, and an empty query
        // keeps every option because every string contains "".
        String normalized = query.trim().toLowerCase(Locale.ROOT);
        for (String id : options) {
            if (!id.toLowerCase(Locale.ROOT).contains(normalized) && !label(id).getString().toLowerCase(Locale.ROOT).contains(normalized)) continue;
            filtered.add(id);
        }
        scroll = 0;
    }

    private int visibleRows() {
        return Math.max(0, (listBottom - listTop) / ROW_HEIGHT);
    }

    private int hoveredIndex(double mouseX, double mouseY) {
        // Excludes the 8 px margins and the scrollbar column on the right, and counts only whole
        // rows, so the partial strip below the last full row never hovers.
        if (mouseX < left + 9 || mouseX >= left + panelWidth - 19 || mouseY < listTop || mouseY >= listTop + visibleRows() * ROW_HEIGHT) return -1;
        // Example: with scroll 4 and mouseY = listTop + 60, the row is 60 / 29 = 2, so the index
        // is 6.
        int index = scroll + (int) (mouseY - listTop) / ROW_HEIGHT;
        return index < filtered.size() ? index : -1;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The scrollbar gets the first chance at a press, so a press on it never toggles a row.
        if (scrollbar.press(mouseX, mouseY, button, left + panelWidth - 13, listTop, listBottom, filtered.size(), visibleRows(), scroll, value -> scroll = value)) return true;
        int index = hoveredIndex(mouseX, mouseY);
        if (button == 0 && index >= 0) {
            String id = filtered.get(index);
            // `remove` returns false when the id was absent, so a single call toggles the entry in
            // either direction.
            if (!selected.remove(id)) selected.add(id);
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (mouseX >= left + 8 && mouseX < left + panelWidth - 8 && mouseY >= listTop && mouseY < listBottom) {
            // Each wheel event moves three rows against the sign of delta, so a positive delta
            // scrolls up. The result is clamped to the same range the layout method uses.
            scroll = Math.max(0, Math.min(Math.max(0, filtered.size() - visibleRows()), scroll - (int) Math.signum(delta) * 3));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Drags and releases go to the scrollbar first; it takes the setter again because it
        // writes `scroll` directly while dragging.
        if (scrollbar.drag(mouseY, button, value -> scroll = value)) return true;
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (scrollbar.release(button)) return true;
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public void m_7379_() {
        if (f_96541_ != null) f_96541_.m_91152_(parent);
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xB0090D13);
        graphics.m_280509_(left, top, left + panelWidth, bottom, 0xE6161D27);
        graphics.m_280509_(left, top, left + panelWidth, top + 1, 0xFF3A4656);
        graphics.m_280509_(left, bottom - 1, left + panelWidth, bottom, 0xFF3A4656);
        graphics.m_280509_(left, top, left + 1, bottom, 0xFF3A4656);
        graphics.m_280509_(left + panelWidth - 1, top, left + panelWidth, bottom, 0xFF3A4656);
        CEDatapackHelp.drawTitle(graphics, f_96547_, f_96539_, left, panelWidth, top + 11);
        graphics.m_280430_(f_96547_, Component.m_237110_("config.combat_evolution.damage_tags_count", selected.size()), left + 13, top + 59, 0xFF8BE2FF);
        String count = filtered.size() + " / " + options.size();
        graphics.m_280488_(f_96547_, count, left + panelWidth - 14 - f_96547_.m_92895_(count), top + 59, 0xFFA9B5C4);
        graphics.m_280509_(left + 8, listTop, left + panelWidth - 8, listBottom, 0xA91D2632);
        graphics.m_280588_(left + 8, listTop, left + panelWidth - 8, listBottom);
        int hovered = hoveredIndex(mouseX, mouseY);
        for (int row = 0; row < visibleRows() && row + scroll < filtered.size(); row++) {
            int index = row + scroll;
            int y = listTop + row * ROW_HEIGHT;
            String id = filtered.get(index);
            boolean active = selected.contains(id);
            // A selected row keeps its highlight colour even when hovered; the hover colour
            // applies only to unselected rows.
            graphics.m_280509_(left + 9, y, left + panelWidth - 19, y + ROW_HEIGHT - 1, active ? 0xFF214D69 : index == hovered ? 0xFF34485C : 0xA91D2632);
            // Draws a 12 px checkbox frame with a 10 px dark inside, filled with a 6 px square
            // when the id is selected.
            graphics.m_280509_(left + 15, y + 9, left + 27, y + 21, 0xFF526477);
            graphics.m_280509_(left + 16, y + 10, left + 26, y + 20, 0xFF101923);
            if (active) graphics.m_280509_(left + 18, y + 12, left + 24, y + 18, 0xFF64D2FF);
            String name = label(id).getString();
            int textWidth = Math.max(1, panelWidth - 61);
            // With a translated label, the name sits at y+4 and the raw id is drawn below at y+16.
            // Without one, the id alone is centred at y+10. Both lines are cut to panelWidth - 61
            // px.
            graphics.m_280488_(f_96547_, f_96547_.m_92834_(name, textWidth), left + 34, y + (name.equals(id) ? 10 : 4), 0xFFE7ECF2);
            if (!name.equals(id)) graphics.m_280488_(f_96547_, f_96547_.m_92834_(id, textWidth), left + 34, y + 16, 0xFFA9B5C4);
        }
        if (filtered.isEmpty()) graphics.m_280430_(f_96547_, Component.m_237115_("config.combat_evolution.damage_tags_empty"), left + 16, listTop + 10, 0xFFA9B5C4);
        graphics.m_280618_();
        scrollbar.render(graphics, left + panelWidth - 13, listTop, listBottom, filtered.size(), visibleRows(), scroll);
        CEDatapackViewport.drawDividers(graphics, left + 8, left + panelWidth - 8, listTop, listBottom);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // Drawn after the widgets so the tooltip lies above them; with no row hovered, only
        // widget-level help can appear.
        CEDatapackHelp.render(this, graphics, f_96547_, mouseX, mouseY, hovered < 0 ? null : help(filtered.get(hovered)), false, widget -> true);
    }
}
