/*
 * Lists every behavior root from every group under "combatBehaviors" as one flat list of rows.
 * rootKind holds the current filter. Both collectRows and addEntry read it, and the filter
 * callback changes it before asking for a refresh. A row opens the root editor or removes the root
 * after a confirmation. Adding first asks for a group by number, then appends a root to that
 * group.
 */
package net.evvavo.combat_evolution.config.screen;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Lists the roots of every group in document order, with the same search and filter as the group
 * screen, so a root can be found without knowing its group.
 */
@OnlyIn(Dist.CLIENT)
final class CEBehaviorRootsOverviewScreen extends CEBehaviorListScreen {
    private final JsonObject document;
    /** "", "regular" or "global", as in the group screen. */
    private String rootKind = "";

    CEBehaviorRootsOverviewScreen(Screen parent, JsonObject document) {
        super(parent, tr("all_behavior_roots"));
        this.document = document;
    }

    @Override
    protected Component searchHint() {
        return tr("search_roots_hint");
    }

    @Override
    protected Component filterLabel() {
        return CEBehaviorGroupScreen.rootFilterLabel(rootKind);
    }

    @Override
    protected void openFilter() {
        // The chosen kind is stored before the refresh, so collectRows reads the new filter.
        f_96541_.m_91152_(CEBehaviorGroupScreen.rootFilter(this, rootKind, selected -> {
            rootKind = selected;
            refreshRows(true);
        }));
    }

    @Override
    protected List<Row> collectRows(String query) {
        List<Row> rows = new ArrayList<>();
        for (CEBehaviorGroupData.Entry group : CEBehaviorGroupData.entries(document, "combatBehaviors")) {
            // Built once per group and shared by all of that group's rows.
            Component groupLabel = tr("root_group", tr("behavior_group", group.number()),
                    tr("group_scope", CEBehaviorGroupsScreen.categoryLabel(group.value()), CEBehaviorGroupData.style(group.value())));
            // roots applies both the search text and the kind filter.
            for (CEBehaviorGroupData.Entry entry : CEBehaviorGroupData.roots(group.value(), query, rootKind)) {
                JsonObject root = entry.value();
                Component name = Component.m_237113_(CEBehaviorGroupData.rootName(entry));
                rows.add(new Row(name, groupLabel, CEBehaviorGroupScreen.rootSummary(root),
                        () -> f_96541_.m_91152_(new CEBehaviorRootScreen(this, root, document)),
                        () -> confirmDeletion(tr("remove_root_title", name), tr("remove_root_detail"),
                                () -> CEBehaviorGroupData.remove(group.value(), "behaviorRoots", root))));
            }
        }
        return rows;
    }

    @Override
    protected int totalEntries() {
        // Counts all roots with no search or filter. emptyHint uses this count to tell an empty
        // document apart from a search with no matches.
        return CEBehaviorGroupData.entries(document, "combatBehaviors").stream()
                .mapToInt(group -> CEBehaviorGroupData.entries(group.value(), "behaviorRoots").size()).sum();
    }

    @Override
    protected Component addLabel() {
        return tr("add_root");
    }

    /**
     * A new root needs a group, so the group is picked first. As in the group screen, a root added
     * under the global filter is made global so it stays listed.
     */
    @Override
    protected void addEntry() {
        List<CEBehaviorGroupData.Entry> groups = CEBehaviorGroupData.entries(document, "combatBehaviors");
        f_96541_.m_91152_(new CEDatapackOptionSelectionScreen(this, tr("add_root"),
                groups.stream().map(group -> Integer.toString(group.number())).toList(), "", selected -> {
            JsonObject group = groups.stream().filter(entry -> Integer.toString(entry.number()).equals(selected)).findFirst().orElseThrow().value();
            JsonObject root = CEBehaviorGroupData.addRoot(group);
            // Under the global filter a non-global root would not be listed, so the new root is
            // marked global.
            if (rootKind.equals("global")) root.addProperty("isGlobal", true);
            refreshRows(true);
        }, value -> tr("behavior_group", value), tr("option_search_hint")));
    }

    @Override
    protected Component emptyHint() {
        return tr(totalEntries() == 0 ? "all_roots_empty" : "list_no_matches");
    }
}
