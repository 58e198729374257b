/*
 * Top-level list of the behavior groups in the document's "combatBehaviors" array. Each row shows
 * the group's categories and style, its counts of roots and stun events, and a numbered label.
 * Opening a row goes to CEBehaviorGroupScreen, and removal goes through confirmDeletion. The style
 * filter is built from the styles present in the document, and the middle action opens the
 * overview of all roots.
 */
package net.evvavo.combat_evolution.config.screen;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
final class CEBehaviorGroupsScreen extends CEBehaviorListScreen {
    private final JsonObject document;
    /**
     * "" means all styles; other values come from styles and are lowercase.
     */
    private String selectedStyle = "";

    CEBehaviorGroupsScreen(Screen parent, JsonObject document) {
        super(parent, tr("behavior_groups_title"));
        this.document = document;
    }

    @Override
    protected Component searchHint() {
        return tr("search_groups_hint");
    }

    @Override
    protected Component addLabel() {
        return tr("add_behavior_set");
    }

    @Override
    protected Component emptyHint() {
        return tr(totalEntries() == 0 ? "groups_empty" : "list_no_matches");
    }

    @Override
    protected int totalEntries() {
        return CEBehaviorGroupData.entries(document, "combatBehaviors").size();
    }

    @Override
    protected Component filterLabel() {
        return selectedStyle.isEmpty() ? tr("all_styles") : tr("style_filter", selectedStyle);
    }

    @Override
    protected void openFilter() {
        // The empty option comes first and is labelled as all styles.
        List<String> options = new ArrayList<>(List.of(""));
        options.addAll(CEBehaviorGroupData.styles(document));
        f_96541_.m_91152_(new CEDatapackOptionSelectionScreen(this, tr("style"), options,
                selectedStyle, selected -> {
            selectedStyle = selected;
            refreshRows(true);
        }, value -> value.isEmpty() ? tr("all_styles") : Component.m_237113_(value), tr("search_styles_hint")));
    }

    @Override
    protected List<Row> collectRows(String query) {
        return CEBehaviorGroupData.groups(document, query, selectedStyle).stream().map(entry -> {
            JsonObject group = entry.value();
            Component label = tr("behavior_group", entry.number());
            return new Row(tr("group_scope", categoryLabel(group), CEBehaviorGroupData.style(group)),
                    tr("group_counts", CEBehaviorGroupData.entries(group, "behaviorRoots").size(),
                            CEDatapackEditorData.stunEventCount(group)),
                    label,
                    () -> f_96541_.m_91152_(new CEBehaviorGroupScreen(this, document, group, entry.number())),
                    () -> confirmDeletion(tr("remove_group_title", label),
                            tr("remove_group_detail"), () -> CEBehaviorGroupData.remove(document, "combatBehaviors", group)));
        }).toList();
    }

    /**
     * Shared by the group and settings screens; a group without categories gets a placeholder
     * label.
     */
    static Component categoryLabel(JsonObject group) {
        String categories = CEBehaviorGroupData.categories(group);
        return categories.isBlank() ? tr("no_weapon_category") : Component.m_237113_(categories);
    }

    @Override
    protected void addEntry() {
        JsonObject group = CEBehaviorGroupData.addGroup(document);
        // The number is taken from the last entry, not from the count, because numbers are raw
        // array positions: with one non-object element ahead of one group, the new group is entry
        // number 3 although totalEntries is 2.
        f_96541_.m_91152_(new CEBehaviorGroupScreen(this, document, group,
                CEBehaviorGroupData.entries(document, "combatBehaviors").get(totalEntries() - 1).number()));
    }

    @Override
    protected void addMiddleAction(int x, int y, int width) {
        button(tr("all_behavior_roots"), x, y, width, false,
                () -> f_96541_.m_91152_(new CEBehaviorRootsOverviewScreen(this, document)));
    }
}
