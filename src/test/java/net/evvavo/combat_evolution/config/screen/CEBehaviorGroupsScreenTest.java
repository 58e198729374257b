/*
 * Tests the behavior-group editor screens by clicking through them from the groups list over a
 * four-group document, checking both the listed rows and the JSON edits. openGroups builds a fresh
 * document and groups screen before each test, so edits do not carry over between tests. showAfter
 * prints the result, turns datapack help back on and clears the screen. Most tests open the sword
 * group through firstGroup and reach the settings, roots and stun events screens from there,
 * asserting that back, done and cancel return to the screen that opened them.
 */
package net.evvavo.combat_evolution.config.screen;

import static net.evvavo.combat_evolution.config.screen.ScreenDriver.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import host.Host;
import net.evvavo.combat_evolution.config.CEClientConfig;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The behavior-group screens, each driven from the groups list. */
class CEBehaviorGroupsScreenTest {
    /**
     * Screens edit this object in place, so groups and the objects read from it show their
     * changes.
     */
    private JsonObject document;
    private JsonArray groups;

    @BeforeAll
    static void start() {
        Host.start();
    }

    @BeforeEach
    void openGroups() {
        document = JsonParser.parseString("""
                {"combatBehaviors": [
                  {"weaponCategories": ["sword", "custom_blade"], "style": "one_hand",
                   "behaviorRoots": [{"rootName": "slash", "priority": 2}, {"rootName": "guard", "isGlobal": true}],
                   "stunEvents": {"long": [{"onTarget": false, "command": "say hi"}]}},
                  {"weaponCategories": ["axe"], "style": "two_hand", "behaviorRoots": []},
                  {"weaponCategories": ["fist"], "style": "common", "behaviorRoots": []},
                  {"weaponCategories": ["spear"], "style": "common", "behaviorRoots": []}]}""").getAsJsonObject();
        groups = document.getAsJsonArray("combatBehaviors");
        System.out.println("before: " + document);
        // The groups screen is opened with no parent.
        open(new CEBehaviorGroupsScreen(null, document));
    }

    @AfterEach
    void showAfter() {
        System.out.println("after: " + document);
        // The help test turns this setting off and back on; resetting it here keeps a failed run
        // from hiding help in later tests.
        CEClientConfig.SHOW_DATAPACK_HELP.set(true);
        MC.m_91152_(null);
    }

    /**
     * Each listed row has one edit button, so counting those buttons counts the rows on the
     * current page.
     */
    private static int rows() {
        return widgets(t("datapack_list_edit")).size();
    }

    /** Opens the first group's screen. */
    private static Screen firstGroup() {
        // With no filter set, the first edit button belongs to the first group, the sword and
        // custom_blade one.
        click(t("datapack_list_edit"));
        return screen();
    }

    @Test
    void groupsListSearchesFiltersPagesAddsDeletesAndOpensOverview() {
        shot("groups");
        // 360 px high: three 58 px rows a page, so the fourth group is on page 2.
        assertEquals(3, rows());
        click(">");
        assertEquals(1, rows());
        click("<");
        // Only the axe group matches this search, and an empty search lists page one again.
        type(boxes().get(0), "axe");
        assertEquals(1, rows());
        type(boxes().get(0), "");

        click(t("datapack_all_styles"));
        assertInstanceOf(CEDatapackOptionSelectionScreen.class, screen());
        shot("style_filter");
        // The two_hand filter leaves only the axe group; the filter button then shows that style,
        // and choosing all restores three rows.
        pick("two", 0);
        assertEquals(1, rows());
        click(t("datapack_style_filter", "two_hand"));
        pick("all", 0);
        assertEquals(3, rows());

        Screen list = screen();
        // The new group is appended before its screen opens, so the count is already 5; m_7379_ on
        // that screen returns to the list.
        click(t("datapack_add_behavior_set"));
        assertInstanceOf(CEBehaviorGroupScreen.class, screen());
        assertEquals(5, groups.size());
        screen().m_7379_();
        assertSame(list, screen());

        // The first row's delete asks first: cancel keeps all five groups, and confirm removes the
        // one_hand group, which leaves the two_hand group first.
        click("x");
        shot("confirm_delete");
        click(t("gui.cancel"));
        assertEquals(5, groups.size());
        click("x");
        click(t("datapack_confirm_delete"));
        assertEquals(4, groups.size());
        assertEquals("two_hand", groups.get(0).getAsJsonObject().get("style").getAsString());

        click(t("datapack_all_behavior_roots"));
        assertInstanceOf(CEBehaviorRootsOverviewScreen.class, screen());
    }

    @Test
    void groupScreenFiltersAddsAndRemovesRoots() {
        Screen group = firstGroup();
        shot("group");
        JsonArray roots = groups.get(0).getAsJsonObject().getAsJsonArray("behaviorRoots");
        type(boxes().get(0), "slash");
        assertEquals(1, rows());
        type(boxes().get(0), "");
        click(t("datapack_root_filter.all"));
        // The third option of the root filter lists only global roots, here guard.
        pick("", 2);
        assertEquals(1, rows());

        // With the global filter on, the new root is made global and stays listed.
        click(t("datapack_add_root"));
        assertInstanceOf(CEBehaviorRootScreen.class, screen());
        // The new root is appended at index 2.
        assertTrue(roots.get(2).getAsJsonObject().get("isGlobal").getAsBoolean());
        // Returning to the group screen lists its rows again: guard and the new global root.
        MC.m_91152_(group);
        assertEquals(2, rows());

        click("x");
        click(t("gui.no"));
        assertSame(group, screen());
        assertEquals(3, roots.size());
        // The first listed row, guard, is deleted only after yes; no leaves all three roots.
        click("x");
        click(t("gui.yes"));
        assertEquals(1, rows());
        assertEquals(List.of("slash", "behavior_root_1"), roots.asList().stream().map(root -> root.getAsJsonObject().get("rootName").getAsString()).toList());
    }

    @Test
    void groupSettingsToggleCategoriesAndChooseStyle() {
        firstGroup();
        click(t("datapack_group_scope_settings"));
        Screen settings = screen();
        assertInstanceOf(CEBehaviorGroupSettingsScreen.class, settings);
        shot("group_settings");
        JsonObject group = groups.get(0).getAsJsonObject();

        click(t("datapack_choose_group_categories"));
        shot("weapon_categories");
        // axe is added at the end of the category array, and custom_blade keeps its place.
        pick("axe", 0);
        // greatsword, longsword, sword: the third row takes sword out.
        pick("sword", 2);
        assertEquals("[\"custom_blade\",\"axe\"]", group.get("weaponCategories").toString());
        click(t("done"));
        assertSame(settings, screen());

        // The style button shows the current value; its picker writes two_hand and returns to
        // settings, not to the group screen.
        click("one_hand");
        pick("two", 0);
        assertEquals("two_hand", group.get("style").getAsString());
        assertSame(settings, screen());
    }

    @Test
    void stunEventsFoldAddEditFlipAndRemove() {
        firstGroup();
        // The section button carries the number of stun events.
        click(t("datapack_counted_section", t("datapack_stun_events"), 1));
        assertInstanceOf(CEStunEventsScreen.class, screen());
        JsonObject group = groups.get(0).getAsJsonObject();
        // A folded section header starts with "+  " and an open one with "-  ", and the count in
        // the label follows the edits.
        String longHeader = "+  " + t("datapack_counted_section", t("datapack_option.stunType.long"), 1);
        click(longHeader);
        assertEquals("say hi", boxes().get(0).m_94155_());

        click(t("datapack_add_stun_event"));
        shot("stun_events");
        // The new row's command box is the second box, and the second executor toggle belongs to
        // the new row, turning its onTarget from false to true.
        type(boxes().get(1), "kill");
        click(widgets(t("datapack_command_executor", t("datapack_option.onTarget.false"))).get(1));
        assertEquals("{\"long\":[{\"onTarget\":false,\"command\":\"say hi\"},{\"onTarget\":true,\"command\":\"kill\"}]}", group.get("stunEvents").toString());

        // The body is now taller than the panel: the wheel moves its widgets up.
        AbstractWidget add = widgets(t("datapack_add_stun_event")).get(0);
        int before = add.m_252907_();
        screen().m_6050_(320, 200, -1);
        assertTrue(widgets(t("datapack_add_stun_event")).get(0).m_252907_() < before);

        // Removing both events drops the stunEvents key instead of leaving an empty object.
        click("x");
        click("x");
        assertFalse(group.has("stunEvents"));
        click("-  " + t("datapack_counted_section", t("datapack_option.stunType.long"), 0));
        assertTrue(boxes().isEmpty());

        // A single event object is a row of its own and stays first when one is added.
        group.add("stunEvents", JsonParser.parseString("{\"long\":{\"onTarget\":false,\"command\":\"say hi\"}}"));
        // Opening the same screen again rebuilds its rows from the edited JSON.
        open(screen());
        click(longHeader);
        assertEquals("say hi", boxes().get(0).m_94155_());
        click(t("datapack_add_stun_event"));
        // The added event defaults to onTarget false and an empty command.
        assertEquals("{\"long\":[{\"onTarget\":false,\"command\":\"say hi\"},{\"onTarget\":false,\"command\":\"\"}]}", group.get("stunEvents").toString());
    }

    @Test
    void helpToggleFollowsOnEveryScreenAndHoverShowsHelp() {
        Screen list = screen();
        firstGroup();
        click(t("datapack_group_scope_settings"));
        String on = t("datapack_help.toggle", t("on"));
        String off = t("datapack_help.toggle", t("off"));
        AbstractWidget choose = widgets(t("datapack_choose_group_categories")).get(0);
        // The point is 5 px inside the widget's corner, so painting with the pointer there shows
        // its help text.
        int x = choose.m_252754_() + 5;
        int y = choose.m_252907_() + 5;
        String help = t("datapack_help.ui.datapack_choose_group_categories");
        assertTrue(paint(x, y).contains(help));

        click(on);
        assertFalse(CEClientConfig.SHOW_DATAPACK_HELP.get());
        // The toggle on the list screen, which was opened earlier, also shows the off label,
        // exactly once.
        assertEquals(1, list.m_6702_().stream().filter(child -> child instanceof AbstractWidget widget && widget.m_6035_().getString().equals(off)).count());
        assertFalse(paint(x, y).contains(help));
        click(off);
        assertTrue(CEClientConfig.SHOW_DATAPACK_HELP.get());
        assertTrue(paint(x, y).contains(help));
    }
}
