/*
 * Shared base for paged, searchable list screens. The setup method lays out the panel, search box,
 * filter, paging arrows and bottom actions, then refreshRows asks the subclass for rows through
 * collectRows and creates edit and remove buttons only for the rows on the current page.
 * Rendering, rowAt and refreshRows all apply the same rule: a row is shown only when rowHeight is
 * at least 30 and the whole row fits above listBottom. Subclasses call confirmDeletion to open a
 * modal dialog. While confirmation is non-null, each overridden input handler consumes its event
 * and only the two dialog buttons react; confirming runs the stored action and then rebuilds the
 * rows.
 */
package net.evvavo.combat_evolution.config.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;
import org.lwjgl.glfw.GLFW;

/**
 * 表单列表的分页和删除确认所共用的基础页。
 */
@OnlyIn(Dist.CLIENT)
abstract class CEBehaviorListScreen extends Screen {
    /**
     * A pending deletion prompt whose action runs only when the user confirms; a non-null instance
     * is what puts the screen into modal mode.
     */
    private record Confirmation(Component title, Component detail, Runnable action) {
    }

    /** 返回上一层页面。 */
    protected final Screen parent;
    /** 列表面板的左边界。 */
    protected int left;
    /** 列表面板的上边界。 */
    protected int top;
    /** 列表面板内可用的有效宽度。 */
    protected int panelWidth;
    /** 列表面板的下边界。 */
    protected int bottom;
    /** 列表矩形的左侧坐标。 */
    protected int innerX;
    /** 列表矩形的有效宽度。 */
    protected int innerWidth;
    /** 列表内容区域的顶边界。 */
    protected int listTop;
    /** 列表内容区域的底边界。 */
    protected int listBottom;
    /** 当前页各行的编辑与删除按钮。 */
    private final List<AbstractWidget> rowWidgets = new ArrayList<>();
    /**
     * Rows returned by the last collectRows call; the current page is the slice from page.start()
     * up to page.end() of this list.
     */
    private List<Row> rows = List.of();
    /**
     * The search text is kept across re-layouts so that a resize puts it back into the newly
     * created search box.
     */
    private String query = "";
    private int pageIndex;
    /**
     * rowHeight and capacity are recomputed on every layout; capacity is the number of rows that
     * fit on one page.
     */
    private int rowHeight;
    private int capacity;
    /**
     * Unfiltered entry count, shown next to the filtered count in the results line.
     */
    private int totalCount;
    private CEBehaviorGroupData.Page page;
    private CEDatapackButton previous;
    private CEDatapackButton next;
    private CEDatapackButton filter;
    private Confirmation confirmation;
    private CEDatapackButton confirmDelete;
    private CEDatapackButton cancelDelete;
    /**
     * Focus to restore when the dialog is cancelled; it is discarded on confirm.
     */
    private GuiEventListener focusBeforeConfirmation;
    private List<FormattedCharSequence> confirmationTitleLines;
    private List<FormattedCharSequence> confirmationDetailLines;
    private int confirmationX;
    private int confirmationY;
    private int confirmationWidth;
    private int confirmationHeight;
    private int confirmationDetailY;

    CEBehaviorListScreen(Screen parent, Component title) {
        super(title);
        this.parent = parent;
    }

    /**
     * Rebuilds the layout from scratch, so it clears rowWidgets first and recomputes every layout
     * field; a pending confirmation survives and its dialog is rebuilt at the end.
     */
    @Override
    protected final void m_7856_() {
        super.m_7856_();
        rowWidgets.clear();
        // Panel width is the screen width minus a 16 px margin, capped at 860 and never below 1;
        // e.g. width 900 gives 860 with left = 20, and width 400 gives 384 with left = 8.
        panelWidth = Math.max(1, Math.min(860, this.f_96543_ - 16));
        left = (this.f_96543_ - panelWidth) / 2;
        // The top margin is height/12 but at most 8, e.g. height 480 gives 8 and height 60 gives
        // 5; bottom leaves 8 px below and stays at least one pixel under top.
        top = Math.min(8, Math.max(0, this.f_96544_ / 12));
        bottom = Math.max(top + 1, this.f_96544_ - 8);
        m_142416_(CEDatapackHelp.toggle(left, top, panelWidth));
        innerX = left + 12;
        innerWidth = Math.max(1, panelWidth - 24);
        int searchY = buildHeader(top + 32);
        int filterWidth = Math.min(180, Math.max(70, innerWidth / 3));
        EditBox search = new EditBox(this.f_96547_, innerX, searchY, Math.max(1, innerWidth - filterWidth - 6), 20, searchHint());
        search.m_94199_(256);
        search.m_257771_(searchHint());
        search.m_94144_(query);
        // Each edit stores the query and rebuilds the rows from page 0, since the old page may not
        // exist in the new result set.
        search.m_94151_(text -> {
            query = text;
            refreshRows(true);
        });
        m_142416_(search);
        filter = button(filterLabel(), innerX + innerWidth - filterWidth, searchY, filterWidth, false, this::openFilter);
        CEDatapackHelp.hint(filter, filterLabel());
        listTop = searchY + 40;
        // Reserves 65 px under the list for the page label, the arrows and the bottom action row;
        // the max keeps the list height from going negative on tiny screens.
        listBottom = Math.max(listTop, bottom - 65);
        // Row height is 42 on screens under 360 px tall and 58 otherwise, shrunk to the list
        // height if that is smaller; e.g. a 327 px list with 58 px rows gives capacity 5.
        rowHeight = Math.max(1, Math.min(this.f_96544_ < 360 ? 42 : 58, (listBottom - listTop)));
        capacity = Math.max(1, (listBottom - listTop) / rowHeight);
        previous = button(Component.m_237113_("<"), innerX, bottom - 55, 32, false, () -> changePage(-1));
        CEDatapackHelp.hint(previous, tr("list_previous"));
        next = button(Component.m_237113_(">"), innerX + innerWidth - 32, bottom - 55, 32, false, () -> changePage(1));
        CEDatapackHelp.hint(next, tr("list_next"));
        // Three equal action buttons share the inner width with two 6 px gaps, e.g. innerWidth 836
        // gives 274 each.
        int actionWidth = Math.max(1, (innerWidth - 12) / 3);
        button(addLabel(), innerX, bottom - 28, actionWidth, true, this::addEntry);
        addMiddleAction(innerX + actionWidth + 6, bottom - 28, actionWidth);
        button(Component.m_237115_("config.combat_evolution.back"), innerX + innerWidth - actionWidth, bottom - 28, actionWidth, false, this::m_7379_);
        // The page is not reset here, so a resize keeps the current page.
        refreshRows(false);
        // The remembered focus widget was discarded by the rebuild, so it is cleared; cancelling
        // after a resize then leaves focus unset.
        if (confirmation != null) {
            focusBeforeConfirmation = null;
            initConfirmation();
        }
    }

    /** 在列表上方添加类型特有的过滤与状态控件，返回搜索框的纵坐标。 */
    protected int buildHeader(int y) {
        // By default nothing is added, so the search box sits directly at the y passed in (top +
        // 32).
        return y;
    }

    /**
     * Subclass hooks: collectRows supplies the filtered rows, totalEntries the unfiltered count,
     * and openFilter and addEntry are what the filter and add buttons run.
     */
    protected abstract Component searchHint();

    protected abstract Component filterLabel();

    protected abstract void openFilter();

    /** 按搜索词收集要显示的行。 */
    protected abstract List<Row> collectRows(String query);

    protected abstract int totalEntries();

    protected abstract Component addLabel();

    protected abstract void addEntry();

    protected abstract Component emptyHint();

    /**
     * Optional hook for the middle of the three bottom buttons; by default that slot stays empty.
     */
    protected void addMiddleAction(int x, int y, int width) {
    }

    /**
     * Creates and registers a 20 px tall button; the width is raised to at least 1 so that narrow
     * layouts never yield a non-positive width.
     */
    protected final CEDatapackButton button(Component label, int x, int y, int width, boolean primary, Runnable action) {
        return m_142416_(new CEDatapackButton(x, y, Math.max(1, width), 20, label, primary, action));
    }

    /**
     * 使过滤和行组件与当前页绑定，并在数据变化时夹紧页码。
     */
    protected final void refreshRows(boolean resetPage) {
        if (resetPage) {
            pageIndex = 0;
        }
        rows = collectRows(query);
        totalCount = totalEntries();
        // The page helper turns the row count, capacity and requested index into the index, start,
        // end and page count used here and in rendering; pageIndex is read back from its result.
        page = CEBehaviorGroupData.page(rows.size(), capacity, pageIndex);
        pageIndex = page.index();
        // Old row buttons are removed before the new ones are added, so buttons from a previous
        // page never linger.
        for (AbstractWidget widget : rowWidgets) {
            m_169411_(widget);
        }
        rowWidgets.clear();
        for (int index = page.start(); index < page.end(); index++) {
            Row row = rows.get(index);
            // Rows stack down from listTop, e.g. the third row on a page sits at listTop + 2 *
            // rowHeight.
            int y = listTop + (index - page.start()) * rowHeight;
            int editWidth = Math.min(56, Math.max(32, innerWidth / 6));
            // Both buttons are right-aligned and vertically centred in the row. The edit button is
            // innerWidth/6 clamped to 32..56 px and ends 34 px from the right edge, leaving room
            // for the 22 px remove button placed 28 px from that edge.
            CEDatapackButton edit = button(tr("list_edit"), innerX + innerWidth - editWidth - 34, y + (rowHeight - 20) / 2, editWidth, false, row.open);
            CEDatapackHelp.hint(edit, row.tooltip());
            CEDatapackButton remove = button(Component.m_237113_("x"), innerX + innerWidth - 28, y + (rowHeight - 20) / 2, 22, false, row.remove);
            CEDatapackHelp.hint(remove, tr("list_remove", row.title));
            // Buttons for rows that would not fully fit are hidden rather than left out; this
            // condition matches the one used by rendering and rowAt.
            edit.f_93624_ = remove.f_93624_ = rowHeight >= 30 && y + rowHeight <= listBottom;
            rowWidgets.add(edit);
            rowWidgets.add(remove);
        }
        // The null checks let refreshRows run even when these buttons do not exist yet.
        if (previous != null) {
            // An arrow is enabled only when a page exists in that direction, e.g. on page 1 of 3
            // only next is active.
            previous.f_93623_ = pageIndex > 0;
        }
        if (next != null) {
            next.f_93623_ = pageIndex + 1 < page.count();
        }
        if (filter != null) {
            // The label and hint are re-read from filterLabel on each refresh, so they follow its
            // current value.
            filter.m_93666_(filterLabel());
            CEDatapackHelp.hint(filter, filterLabel());
        }
    }

    protected final void confirmDeletion(Component title, Component detail, Runnable action) {
        // A second request while a dialog is open is ignored, so the first action is the one that
        // is kept.
        if (confirmation != null) {
            return;
        }
        confirmation = new Confirmation(title, detail, action);
        focusBeforeConfirmation = m_7222_();
        m_7897_(false);
        initConfirmation();
    }

    private void initConfirmation() {
        // Dialog width is the screen width minus 32, capped at 420; the title and detail wrap to
        // that width less 32 px of padding.
        confirmationWidth = Math.max(1, Math.min(420, this.f_96543_ - 32));
        int textWidth = Math.max(1, confirmationWidth - 32);
        confirmationTitleLines = f_96547_.m_92923_(confirmation.title, textWidth);
        confirmationDetailLines = f_96547_.m_92923_(confirmation.detail, textWidth);
        // Height is 72 px of padding and buttons plus 11 px per wrapped line, e.g. one title line
        // and two detail lines give 105. The title starts at +14 and the detail at +24 plus 11 per
        // title line, leaving a 10 px gap between them.
        confirmationHeight = 72 + (confirmationTitleLines.size() + confirmationDetailLines.size()) * 11;
        confirmationX = (this.f_96543_ - confirmationWidth) / 2;
        confirmationY = (this.f_96544_ - confirmationHeight) / 2;
        confirmationDetailY = confirmationY + 24 + confirmationTitleLines.size() * 11;
        int buttonWidth = Math.max(1, (confirmationWidth - 40) / 2);
        // The buttons sit 34 px above the dialog bottom; each takes half of the width left after
        // 40 px of margins and gap.
        int buttonY = confirmationY + confirmationHeight - 34;
        // renderConfirmation draws these two buttons itself, after the dimming layer.
        cancelDelete = m_7787_(new CEDatapackButton(confirmationX + 16, buttonY, buttonWidth, 20,
                Component.m_237115_("gui.cancel"), false, () -> closeConfirmation(false)));
        confirmDelete = m_7787_(new CEDatapackButton(confirmationX + confirmationWidth - 16 - buttonWidth, buttonY, buttonWidth, 20,
                tr("confirm_delete"), false, () -> closeConfirmation(true)));
        confirmDelete.setDanger(true);
        // Focus starts on cancel, so Enter or Space without first moving focus cancels.
        m_7522_(cancelDelete);
    }

    private void closeConfirmation(boolean confirmed) {
        if (confirmation == null) {
            return;
        }
        // The action is taken out and the state cleared before the action runs, so the action sees
        // the screen out of modal mode.
        Runnable action = confirmation.action;
        confirmation = null;
        m_169411_(cancelDelete);
        m_169411_(confirmDelete);
        m_7522_(null);
        // Prior focus is restored only on cancel, and only if that widget still belongs to the
        // screen.
        if (!confirmed && focusBeforeConfirmation != null && m_6702_().contains(focusBeforeConfirmation)) {
            m_7522_(focusBeforeConfirmation);
        }
        focusBeforeConfirmation = null;
        m_7897_(false);
        if (confirmed) {
            action.run();
            // After confirming, the rows are recollected so the removed entry disappears; the kept
            // page index goes back through the page helper.
            refreshRows(false);
        }
    }

    private void changePage(int delta) {
        // Clamps to the valid range, e.g. index 0 with delta -1 stays 0, and then no refresh
        // happens.
        int selected = Math.max(0, Math.min(page.count() - 1, pageIndex + delta));
        if (selected == pageIndex) {
            return;
        }
        pageIndex = selected;
        refreshRows(false);
    }

    /**
     * Builds a translatable component under the datapack key prefix, e.g. "list_edit" becomes
     * config.combat_evolution.datapack_list_edit.
     */
    protected static Component tr(String key, Object... args) {
        return Component.m_237110_("config.combat_evolution.datapack_" + key, args);
    }

    /**
     * Over the list, the wheel turns pages: a negative delta goes forward and a positive one goes
     * back. The event is consumed there even at zero delta, and everything is consumed while the
     * dialog is open.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (confirmation != null) {
            return true;
        }
        if (mouseX >= innerX && mouseX < innerX + innerWidth && mouseY >= listTop && mouseY < listBottom) {
            if (delta != 0.0) {
                changePage(delta < 0.0 ? 1 : -1);
            }
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    /**
     * While the dialog is open, a click reaches only the dialog button under the pointer and is
     * consumed either way. Otherwise widgets get the click first, and a left click that no widget
     * took opens the row under it.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (confirmation != null) {
            if (cancelDelete.m_5953_(mouseX, mouseY)) {
                m_7522_(cancelDelete);
                cancelDelete.m_6375_(mouseX, mouseY, button);
            } else if (confirmDelete.m_5953_(mouseX, mouseY)) {
                m_7522_(confirmDelete);
                confirmDelete.m_6375_(mouseX, mouseY, button);
            }
            return true;
        }
        if (super.m_6375_(mouseX, mouseY, button)) {
            // The widget click may have been a remove button that opened the dialog, so focus is
            // moved to cancel and confirming needs a deliberate focus change.
            if (confirmation != null) {
                m_7522_(cancelDelete);
                m_7897_(false);
            }
            return true;
        }
        Row row = rowAt(mouseX, mouseY);
        if (button == 0 && row != null) {
            row.open.run();
            return true;
        }
        return false;
    }

    /**
     * Closing first cancels an open dialog; only a close with no dialog open returns to the
     * parent.
     */
    @Override
    public void m_7379_() {
        if (confirmation != null) {
            closeConfirmation(false);
        } else if (f_96541_ != null) {
            f_96541_.m_91152_(parent);
        }
    }

    /**
     * Drag, release, key release and typed characters are all consumed while the dialog is open,
     * so nothing behind it reacts.
     */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return confirmation != null || super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return confirmation != null || super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (confirmation == null) {
            return super.m_7933_(keyCode, scanCode, modifiers);
        }
        // Enter, keypad Enter and Space confirm only when the delete button has focus; Tab and the
        // arrows toggle focus between the two buttons; every other key is consumed.
        switch (keyCode) {
            case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER, GLFW.GLFW_KEY_SPACE -> closeConfirmation(m_7222_() == confirmDelete);
            case GLFW.GLFW_KEY_ESCAPE -> closeConfirmation(false);
            case GLFW.GLFW_KEY_TAB, GLFW.GLFW_KEY_LEFT, GLFW.GLFW_KEY_RIGHT, GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_DOWN ->
                    m_7522_(m_7222_() == cancelDelete ? confirmDelete : cancelDelete);
            default -> {
            }
        }
        return true;
    }

    @Override
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        return confirmation != null || super.m_7920_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        return confirmation != null || super.m_5534_(codePoint, modifiers);
    }

    @Override
    public Component m_142562_() {
        // While confirming, this returns the dialog title and detail joined by ". " in place of
        // the base message.
        return confirmation == null ? super.m_142562_() : confirmation.title.m_6881_().m_130946_(". ").m_7220_(confirmation.detail);
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // With a dialog open, the pointer is moved to -1 for the background pass, so no row or
        // widget beneath it shows hover.
        int pointerX = confirmation == null ? mouseX : -1;
        int pointerY = confirmation == null ? mouseY : -1;
        m_280273_(graphics);
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xB0090D13);
        graphics.m_280509_(left, top, left + panelWidth, bottom, 0xF0161D27);
        graphics.m_280509_(left, top, left + panelWidth, top + 1, 0xFF526477);
        CEDatapackHelp.drawTitle(graphics, f_96547_, f_96539_, left, panelWidth, top + 11);
        renderHeader(graphics);
        graphics.m_280430_(f_96547_, tr("list_results", rows.size(), totalCount), innerX, listTop - 14, 0xFF8BE2FF);
        graphics.m_280509_(innerX - 2, listTop - 2, innerX + innerWidth + 2, listBottom + 1, 0xFF101923);
        // List drawing is clipped to the list rectangle until the matching call after the empty
        // hint.
        graphics.m_280588_(innerX, listTop, innerX + innerWidth, listBottom);
        for (int index = page.start(); index < page.end(); index++) {
            Row row = rows.get(index);
            int y = listTop + (index - page.start()) * rowHeight;
            // The same fit rule as in refreshRows applies. Lines are added by height: the title
            // always, the detail from 40 px, the summary from 54 px, so 42 px rows show two lines
            // and 58 px rows show three.
            if (rowHeight >= 30 && y + rowHeight <= listBottom) {
                // The bottom 3 px of each row is a gap and is excluded from hover and from clicks.
                boolean hovered = pointerX >= innerX && pointerX < innerX + innerWidth && pointerY >= y && pointerY < y + rowHeight - 3;
                graphics.m_280509_(innerX, y, innerX + innerWidth, y + rowHeight - 3, hovered ? 0xFF304659 : 0xFF223342);
                graphics.m_280509_(innerX, y, innerX + 2, y + rowHeight - 3, 0xFF4C9BB8);
                // Text keeps 110 px free on the right for the edit and remove buttons.
                int textWidth = Math.max(1, innerWidth - 110);
                graphics.m_280488_(f_96547_, clipped(row.title, textWidth), innerX + 9, y + 7, 0xFFF1F5F9);
                if (rowHeight >= 40) {
                    graphics.m_280488_(f_96547_, clipped(row.detail, textWidth), innerX + 9, y + 22, 0xFFB9CEDF);
                }
                if (rowHeight >= 54) {
                    graphics.m_280488_(f_96547_, clipped(row.summary, textWidth), innerX + 9, y + 37, 0xFF8CA5BB);
                }
            }
        }
        if (rows.isEmpty()) {
            int y = listTop + 12;
            for (FormattedCharSequence line : f_96547_.m_92923_(emptyHint(), Math.max(1, innerWidth - 24))) {
                graphics.m_280648_(f_96547_, line, innerX + 12, y, 0xFFB0C0D0);
                y += 11;
            }
        }
        graphics.m_280618_();
        graphics.m_280653_(f_96547_, tr("list_page", pageIndex + 1, page.count()), left + panelWidth / 2, bottom - 49, 0xFFCBD6E2);
        graphics.m_280509_(innerX, bottom - 33, innerX + innerWidth, bottom - 32, 0xFF405165);
        // Widgets get the adjusted pointer, while the dialog and tooltips get the real one.
        super.m_88315_(graphics, pointerX, pointerY, partialTick);
        if (confirmation != null) {
            renderConfirmation(graphics, mouseX, mouseY, partialTick);
            return;
        }
        // A row tooltip is offered only when no dialog is open and the pointer is over a row's
        // text area.
        Row hovered = rowAt(pointerX, pointerY);
        CEDatapackHelp.render(this, graphics, f_96547_, mouseX, mouseY,
                hovered == null ? null : hovered.tooltip(), true, widget -> true);
    }

    private void renderConfirmation(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280168_().m_85836_();
        // The pose is pushed and moved 400 along z so that the dialog draws above the list and
        // widgets, then popped at the end.
        graphics.m_280168_().m_252880_(0.0F, 0.0F, 400.0F);
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xA0000000);
        int right = confirmationX + confirmationWidth;
        int bottom = confirmationY + confirmationHeight;
        graphics.m_280509_(confirmationX + 4, confirmationY + 4, right + 4, bottom + 4, 0x80000000);
        graphics.m_280509_(confirmationX - 1, confirmationY - 1, right + 1, bottom + 1, 0xFF526477);
        graphics.m_280509_(confirmationX, confirmationY, right, bottom, 0xFF19232F);
        graphics.m_280509_(confirmationX, confirmationY, right, confirmationY + 2, 0xFFB95E68);
        int y = confirmationY + 14;
        for (FormattedCharSequence line : confirmationTitleLines) {
            graphics.m_280648_(f_96547_, line, confirmationX + 16, y, 0xFFF1F5F9);
            y += 11;
        }
        y = confirmationDetailY;
        for (FormattedCharSequence line : confirmationDetailLines) {
            graphics.m_280648_(f_96547_, line, confirmationX + 16, y, 0xFFB9CEDF);
            y += 11;
        }
        cancelDelete.m_88315_(graphics, mouseX, mouseY, partialTick);
        confirmDelete.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280168_().m_85849_();
    }

    private Row rowAt(double mouseX, double mouseY) {
        // The rightmost 96 px, where the row buttons sit, are excluded, so hover and clicks there
        // never count as the row itself.
        if (page == null || rowHeight < 30 || mouseX < innerX || mouseX >= innerX + innerWidth - 96
                || mouseY < listTop || mouseY >= listBottom) {
            return null;
        }
        // Offset is the row slot under the pointer, e.g. 130 px below listTop with 58 px rows is
        // slot 2; it counts only if that slot holds a row, the row fits, and the pointer is above
        // the 3 px gap.
        int offset = ((int) mouseY - listTop) / rowHeight;
        int y = listTop + offset * rowHeight;
        int index = page.start() + offset;
        return index < page.end() && y + rowHeight <= listBottom && mouseY < y + rowHeight - 3 ? rows.get(index) : null;
    }

    /** 供子类绘制列表上方的头部内容。 */
    protected void renderHeader(GuiGraphics graphics) {
    }

    /** 按宽度截断文本，超出时以省略号结尾。 */
    protected final String clipped(Component component, int width) {
        String text = component.getString();
        // E.g. with width 100 and an ellipsis 9 px wide, the text is cut to 91 px before "..." is
        // appended.
        return f_96547_.m_92895_(text) <= width ? text : f_96547_.m_92834_(text, Math.max(1, width - f_96547_.m_92895_("..."))) + "...";
    }

    /** 列表中一行的显示文本及其打开、删除操作。 */
    protected record Row(Component title, Component detail, Component summary, Runnable open, Runnable remove) {
        Component tooltip() {
            // The tooltip puts the title, detail and summary on three lines.
            return title.m_6881_().m_130946_("\n").m_7220_(detail).m_130946_("\n").m_7220_(summary);
        }
    }
}
