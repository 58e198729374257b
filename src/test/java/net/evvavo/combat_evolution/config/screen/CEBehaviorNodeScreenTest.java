/*
 * Exercises the behavior node editor on small documents shaped as combatBehaviors, then
 * behaviorRoots, then firstBehaviors. firstNode picks the node under edit, and openNode opens the
 * editor with that node, its root and the whole document. The first test works through the node's
 * fields, interrupt settings, conditions, events and next behaviors, then compares the whole node
 * with the expected JSON. The second checks a damage-tag picker that writes only on apply, and how
 * a foreign condition type and a single condition object are handled. Fields lower down are
 * reached with find, which scrolls until the widget shows.
 */
package net.evvavo.combat_evolution.config.screen;

import static net.evvavo.combat_evolution.config.screen.CEBehaviorRootScreenTest.find;
import static net.evvavo.combat_evolution.config.screen.CEBehaviorRootScreenTest.json;
import static net.evvavo.combat_evolution.config.screen.CEBehaviorRootScreenTest.parent;
import static net.evvavo.combat_evolution.config.screen.ScreenDriver.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.util.List;

import host.Host;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The datapack editor's behavior node editor and the damage tags of its hurt event. */
class CEBehaviorNodeScreenTest {
    @BeforeAll
    static void start() {
        Host.start();
    }

    /**
     * Throws if any level of the path is missing, so each test document must hold a node at index
     * 0 of every array.
     */
    private static JsonObject firstNode(JsonObject document) {
        return document.getAsJsonArray("combatBehaviors").get(0).getAsJsonObject().getAsJsonArray("behaviorRoots").get(0)
                .getAsJsonObject().getAsJsonArray("firstBehaviors").get(0).getAsJsonObject();
    }

    private static CEBehaviorNodeScreen openNode(JsonObject document) {
        JsonObject root = document.getAsJsonArray("combatBehaviors").get(0).getAsJsonObject().getAsJsonArray("behaviorRoots").get(0).getAsJsonObject();
        return open(new CEBehaviorNodeScreen(parent(), firstNode(document), root, document));
    }

    @Test
    void nodeEditsFieldsTypeInterruptConditionsEventsAndNextBehaviors() {
        JsonObject document = json("{'combatBehaviors':[{'behaviorRoots':[{'firstBehaviors':[{'behaviorName':'a',"
                + "'hitEvents':[{'type':'SUCCESS','command':'say hit'}],'onBehaviorStart':{'command':'say go'}}]}]}]}");
        JsonObject node = firstNode(document);
        System.out.println("before: " + node);
        CEBehaviorNodeScreen screen = openNode(document);
        type(find(t("datapack_field.behaviorName")), "slash");
        // Picking from the behavior type list writes the type and returns to this same editor, not
        // a new one.
        click(find(t("datapack_behavior_type.animation")));
        pick("defense", 0);
        assertSame(screen, screen());
        type(find(t("datapack_field.animation")), "epicfight:biped/combat/sword_auto1");
        // playSpeed is stored under animationParams.
        type(find(t("datapack_field.playSpeed")), "1.5");

        click(find(t("datapack_option.interruptType.NONE")));
        // Choosing TIME writes a default window of [0.0,1.0]; switching to LEVEL then replaces it
        // with a level list.
        pick("TIME", 0);
        assertEquals("[0.0,1.0]", node.get("interruptedWindow").toString());
        click(find(t("datapack_option.interruptType.TIME")));
        pick("LEVEL", 0);
        EditBox levels = (EditBox) find(t("datapack_field.interruptedLevels"));
        // Typing passes "1" and "1." on the way, which are whole levels; "1.5" is refused.
        type(levels, "1.5");
        assertEquals(0xFFFF8585, levels.textColor());
        assertEquals("[1]", node.get("interruptedWindow").toString());
        // Two comma-separated levels are stored as [1,3].
        type(levels, "1, 3");

        click(find(t("datapack_add_condition")));
        pick("phase_contain", 0);
        // The typed "2, 4" is stored as the number array [2,4], and the knock option writes
        // knockdown.
        type(find(t("datapack_field.phases")), "2, 4");
        click(find(t("datapack_option.stunType.default")));
        pick("knock", 0);
        click(find(t("datapack_add_event")));
        // The guard option adds an event that is stored under onGuardHit.
        pick("guard", 0);
        // 80 wheel steps reach the bottom, where the newest command box is the last one listed.
        for (int i = 0; i < 80; i++) screen().m_6050_(320, 100, -1);
        List<AbstractWidget> commands = widgets(t("datapack_field.command"));
        type(commands.get(commands.size() - 1), "say guard");
        // Scrolls back to the top so that the screenshot starts at the first field.
        find(t("datapack_field.behaviorName"));
        shot("behavior_node");

        // Adding a next behavior opens its editor at once; after m_7379_ closes it, the edit
        // button opens that same child in a new editor.
        click(find(t("datapack_add_behavior")));
        Screen child = screen();
        assertInstanceOf(CEBehaviorNodeScreen.class, child);
        child.m_7379_();
        click(find(t("datapack_list_edit")));
        assertNotSame(screen, screen());
        type(find(t("datapack_field.behaviorName")), "follow");
        System.out.println("after: " + node);
        assertEquals(json("{'behaviorName':'slash','onBehaviorStart':{'command':'say go'},'behaviorType':'defense',"
                + "'animation':'epicfight:biped/combat/sword_auto1','animationParams':{'playSpeed':1.5},'interruptType':'LEVEL',"
                + "'interruptedWindow':[1,3],'conditions':[{'type':'combat_evolution:phase_contain','phases':[2,4],'stunType':'knockdown'}],"
                + "'onGuardHit':[{'onTarget':false,'command':'say guard'}],'nextBehaviors':[{'behaviorName':'follow'}]}"), node);
    }

    @Test
    void damageTagsApplyWritesTheArrayAndCancelWritesNothing() {
        // The hurt event holds one tag, the interrupt is NONE, and conditions is a single object,
        // not an array.
        JsonObject document = json("{'combatBehaviors':[{'behaviorRoots':[{'firstBehaviors':[{"
                + "'onHurtEvent':[{'damage_tags':['minecraft:is_fire'],'command':''}],'interruptType':'NONE','conditions':{'type':'othermod:health_below'}}]}]}]}");
        JsonObject event = firstNode(document).getAsJsonArray("onHurtEvent").get(0).getAsJsonObject();
        CEBehaviorNodeScreen screen = openNode(document);
        // A condition type from another mod has no translation and shows its id.
        assertTrue(paint(0, 0).contains("othermod:health_below"));
        // No interrupt takes no window.
        assertTrue(screen().m_6702_().stream().noneMatch(child -> child instanceof AbstractWidget widget
                && widget.m_6035_().getString().equals(t("datapack_field.interruptedLevels"))));
        // The tag button is labelled with the current tag.
        click(find("minecraft:is_fire"));
        assertInstanceOf(CEDamageTagSelectionScreen.class, screen());
        // Clicks the list row at (100, 99); cancel then leaves the stored tags untouched.
        Host.click(100, 99);
        click(t("cancel"));
        assertSame(screen, screen());
        assertEquals("[\"minecraft:is_fire\"]", event.get("damage_tags").toString());

        click(find("minecraft:is_fire"));
        // After searching for guard, the row at (100, 99) is clicked, clear is pressed and the row
        // is clicked again, and apply then writes only epicfight:guard_puncture.
        type(boxes().get(0), "guard");
        Host.click(100, 99);
        shot("damage_tags");
        click(t("damage_tags_clear"));
        Host.click(100, 99);
        click(t("apply"));
        assertSame(screen, screen());
        assertEquals("[\"epicfight:guard_puncture\"]", event.get("damage_tags").toString());

        // A single condition object stays first when another is added.
        click(find(t("datapack_add_condition")));
        // The single object becomes the array's first entry; distance gets min 0.0 and max 3.0,
        // and its type is stored with the combat_evolution namespace.
        pick("distance", 0);
        assertEquals("[{\"type\":\"othermod:health_below\"},{\"type\":\"combat_evolution:distance\",\"min\":0.0,\"max\":3.0}]",
                firstNode(document).get("conditions").toString());
    }
}
