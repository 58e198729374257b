/*
 * Tests the root editor and the all-roots overview, and holds json, parent and find, which the
 * other screen tests import. The root editor is checked by comparing the root JSON after typing,
 * toggling and adding or removing behaviors. The overview is searched across groups, and one of
 * its rows opens the root editor.
 */
package net.evvavo.combat_evolution.config.screen;

import static net.evvavo.combat_evolution.config.screen.ScreenDriver.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import host.Host;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The datapack editor's root editor and all-roots overview. */
class CEBehaviorRootScreenTest {
    @BeforeAll
    static void start() {
        Host.start();
    }

    /**
     * Swaps every single quote for a double quote before parsing so JSON can be written inline; a
     * value that needs an apostrophe cannot be written this way, and text that is not an object
     * throws.
     */
    static JsonObject json(String text) {
        return JsonParser.parseString(text.replace('\'', '"')).getAsJsonObject();
    }

    /**
     * Opens an empty anonymous screen and returns it, giving the screen under test a screen to go
     * back to.
     */
    static Screen parent() {
        return open(new Screen(Component.m_237113_("parent")) { });
    }

    /** Scrolls a layout screen from the top until a widget with the label shows. */
    static AbstractWidget find(String label) {
        // 40 upward wheel steps reach the top first; then up to 80 downward steps stop as soon as
        // the label is listed, and get(0) throws if it never shows.
        for (int i = 0; i < 40; i++) screen().m_6050_(320, 100, 1);
        for (int i = 0; i < 80 && widgets(label).isEmpty(); i++) screen().m_6050_(320, 100, -1);
        return widgets(label).get(0);
    }

    @Test
    void rootIsRenamedMadeGlobalWeightedAndListsBehaviors() {
        JsonObject document = json("{'combatBehaviors':[{'behaviorRoots':[{'rootName':'behavior_root_1','firstBehaviors':[]}]}]}");
        JsonObject root = document.getAsJsonArray("combatBehaviors").get(0).getAsJsonObject().getAsJsonArray("behaviorRoots").get(0).getAsJsonObject();
        System.out.println("before: " + document);
        Screen parent = parent();
        CEBehaviorRootScreen screen = open(new CEBehaviorRootScreen(parent, root, document));
        type(find(t("datapack_field.rootName")), "boss");
        // A click flips the global toggle from false to true.
        click(t("datapack_option.isGlobal.false"));
        type(find(t("datapack_field.priority")), "3");
        // x is not a number, so the box turns red; the final JSON holds 0.5 from the next typing.
        type(find(t("datapack_field.weight")), "x");
        assertEquals(0xFFFF8585, ((EditBox) find(t("datapack_field.weight"))).textColor());
        type(find(t("datapack_field.weight")), "0.5");

        // Adding a behavior appends an empty object and opens its editor; m_7379_ on it returns
        // here, and edit opens it again.
        click(t("datapack_add_behavior"));
        assertInstanceOf(CEBehaviorNodeScreen.class, screen());
        screen().m_7379_();
        assertSame(screen, screen());
        click(t("datapack_list_edit"));
        assertInstanceOf(CEBehaviorNodeScreen.class, screen());
        screen().m_7379_();
        shot("root");
        // The typed priority 3 is stored as the number 3.0.
        assertEquals("{'rootName':'boss','firstBehaviors':[{}],'isGlobal':true,'priority':3.0,'weight':0.5}".replace('\'', '"'), root.toString());
        // x removes the behavior without asking first.
        click("x");
        System.out.println("after: " + document);
        assertEquals(0, root.getAsJsonArray("firstBehaviors").size());
        click(t("back"));
        assertSame(parent, screen());
    }

    @Test
    void overviewSearchFindsARootOfAnotherGroupAndOpensIt() {
        JsonObject document = json("{'combatBehaviors':[{'behaviorRoots':[{'rootName':'opener'}]},"
                + "{'weaponCategories':['spear'],'behaviorRoots':[{'rootName':'opener_2'},{'rootName':'hidden_counter','isGlobal':true}]}]}");
        open(new CEBehaviorRootsOverviewScreen(parent(), document));
        // All three roots across both groups are listed, global or not.
        assertEquals(3, widgets(t("datapack_list_edit")).size());
        type(boxes().get(0), "counter");
        List<AbstractWidget> rows = widgets(t("datapack_list_edit"));
        assertEquals(1, rows.size());
        shot("roots_overview");
        click(rows.get(0));
        assertInstanceOf(CEBehaviorRootScreen.class, screen());
        // The opened editor's first box holds the root name.
        assertEquals("hidden_counter", boxes().get(0).m_94155_());
    }
}
