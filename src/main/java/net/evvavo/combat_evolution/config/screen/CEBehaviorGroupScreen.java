/*
 * Lists the behavior roots of one group and lets the user search them, filter by regular or
 * global, open a root's editor, remove a root after a confirmation, or add a new one. The header
 * holds buttons to the group's scope settings and its stun events. group is the live JSON object
 * from the document, so child screens edit it directly, and rows are rebuilt through collectRows.
 * The static filter and summary helpers are also used by other screens.
 */
package net.evvavo.combat_evolution.config.screen;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
final class CEBehaviorGroupScreen extends CEBehaviorListScreen {
    private final JsonObject document;
    private final JsonObject group;
    private final Component groupLabel;
    /**
     * "" shows all roots; the other values are "regular" and "global", matching the options of
     * rootFilter.
     */
    private String rootKind = "";

    CEBehaviorGroupScreen(Screen parent, JsonObject document, JsonObject group, int number) {
        super(parent, tr("behavior_group", number));
        this.document = document;
        this.group = group;
        this.groupLabel = tr("behavior_group", number);
    }

    @Override
    protected int buildHeader(int y) {
        int buttonY = y + 17;
        // Splits the row into two buttons with a 6-pixel gap; with innerWidth 200 each is 97 wide,
        // and Math.max keeps widths at least 1 on very narrow screens.
        int half = Math.max(1, (innerWidth - 6) / 2);
        button(tr("group_scope_settings"), innerX, buttonY, half, false,
                () -> f_96541_.m_91152_(
                        new CEBehaviorGroupSettingsScreen(this, group, groupLabel)));
        CEDatapackButton stun = button(tr("counted_section", tr("stun_events"),
                CEDatapackEditorData.stunEventCount(group)),
                innerX + half + 6, buttonY, Math.max(1, innerWidth - half - 6), false,
                () -> f_96541_.m_91152_(new CEStunEventsScreen(this, group, groupLabel)));
        CEDatapackHelp.attach(stun, CEDatapackHelp.text("ui.datapack_stun_events"));
        // The list content starts below the button row.
        return buttonY + 27;
    }

    @Override
    protected void renderHeader(GuiGraphics graphics) {
        graphics.m_280488_(f_96547_, clipped(tr("group_scope", CEBehaviorGroupsScreen.categoryLabel(group),
                CEBehaviorGroupData.style(group)), innerWidth), innerX, top + 34, 0xFFAFC6D9);
    }
    @Override
    protected Component searchHint() {
        return tr("search_roots_hint");
    }

    @Override
    protected Component addLabel() {
        return tr("add_root");
    }

    @Override
    protected Component emptyHint() {
        // Tells an empty group apart from a search or filter that matched nothing.
        return tr(totalEntries() == 0 ? "group_roots_empty" : "list_no_matches");
    }

    @Override
    protected int totalEntries() {
        return CEBehaviorGroupData.entries(group, "behaviorRoots").size();
    }

    @Override
    protected Component filterLabel() {
        return rootFilterLabel(rootKind);
    }

    @Override
    protected void openFilter() {
        f_96541_.m_91152_(rootFilter(this, rootKind, selected -> {
            rootKind = selected;
            refreshRows(true);
        }));
    }

    /** The root-kind filter and its labels, shared with the roots overview. */
    static Component rootFilterLabel(String kind) {
        return tr("root_filter." + (kind.isEmpty() ? "all" : kind));
    }

    static Screen rootFilter(Screen parent, String kind, Consumer<String> onSelect) {
        return new CEDatapackOptionSelectionScreen(parent, tr("root_filter_title"), List.of("", "regular", "global"), kind, onSelect,
                CEBehaviorGroupScreen::rootFilterLabel, tr("option_search_hint"));
    }

    /**
     * When a root has no priority or weight, the summary shows "1" for it.
     */
    static Component rootSummary(JsonObject root) {
        return tr("root_properties_summary",
                tr("root_kind." + (CEBehaviorGroupData.isGlobal(root) ? "global" : "regular")),
                CEBehaviorGroupData.text(root, "priority", "1"),
                CEBehaviorGroupData.text(root, "weight", "1"));
    }

    @Override
    protected List<Row> collectRows(String query) {
        return CEBehaviorGroupData.roots(group, query, rootKind).stream().map(entry -> {
            JsonObject root = entry.value();
            Component name = Component.m_237113_(CEBehaviorGroupData.rootName(entry));
            // The row combines the root's name, its kind, priority and weight, its first-behavior
            // count, an open action and a remove action.
            return new Row(name, rootSummary(root),
                    tr("root_children_summary",
                            CEBehaviorGroupData.entries(root, "firstBehaviors").size()),
                    () -> f_96541_.m_91152_(new CEBehaviorRootScreen(this, root, document)),
                    () -> f_96541_.m_91152_(new ConfirmScreen(confirmed -> {
                        // Removal finds the root by identity; this screen is shown again whether
                        // or not the user confirmed.
                        if (confirmed) CEBehaviorGroupData.remove(group, "behaviorRoots", root);
                        f_96541_.m_91152_(this);
                    }, tr("remove_root_title", name), tr("remove_root_detail"))));
        }).toList();
    }

    @Override
    protected void addEntry() {
        JsonObject root = CEBehaviorGroupData.addRoot(group);
        // A root added while the filter shows only global roots is made global, so it matches the
        // active filter.
        if (rootKind.equals("global")) root.addProperty("isGlobal", true);
        f_96541_.m_91152_(new CEBehaviorRootScreen(this, root, document));
    }
}
