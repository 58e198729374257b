/*
 * Drives the animation timeline screen on the headless host, opening it from a behavior node
 * screen. It edits events through list clicks, typed boxes and pointer events on the track, then
 * plays and pauses the preview, opens the details form and comes back. Last, it opens a timeline
 * for a node without an animation. Every step edits the same node JSON in place, so assertions
 * keep event objects taken early and check them after later edits. The pixel figures assume a 500
 * px high GUI, which is set at the start and restored to 360 in the finally block.
 */
package net.evvavo.combat_evolution.config.screen;

import static net.evvavo.combat_evolution.config.screen.CEBehaviorRootScreenTest.find;
import static net.evvavo.combat_evolution.config.screen.CEBehaviorRootScreenTest.json;
import static net.evvavo.combat_evolution.config.screen.CEBehaviorRootScreenTest.parent;
import static net.evvavo.combat_evolution.config.screen.ScreenDriver.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import host.Host;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import yesman.epicfight.client.gui.datapack.widgets.ModelPreviewer;

/** The datapack editor's animation timeline, opened from a behavior node. */
class CEAnimationTimelineScreenTest {
    // At 640x500 the timeline lays out its list rows 25 px high from (283, 65) and its track
    // 512 px wide from x 102, with 20 px rows from y 359; the animation lasts 0.9 s.
    private static final int LIST_X = 383;
    /**
     * This is halfway down the first 20 px track row (359 + 10), the first event's lane; TRACK_ROW
     * + 20 is the second event's lane.
     */
    private static final int TRACK_ROW = 369;

    @BeforeAll
    static void start() {
        Host.start();
    }

    /**
     * Maps a time to its track x for the 0.9 s animation: x(0.8) = 102 + round(0.8 / 0.9 * 512) =
     * 102 + 455 = 557.
     */
    private static int x(double seconds) {
        return 102 + (int) Math.round(seconds / 0.9 * 512);
    }

    /**
     * Takes the first widget labelled with the translated key and casts it, so it throws if that
     * widget is not an EditBox.
     */
    private static EditBox box(String label) {
        return (EditBox) widgets(t(label)).get(0);
    }

    private static double time(JsonObject event, String key) {
        return event.get(key).getAsDouble();
    }

    @Test
    void timelineEditsEventsByClicksTypingAndDrags() {
        JsonObject node = json("{'animation':'epicfight:biped/combat/sword_auto1','animationParams':{'playSpeed':2.0},"
                + "'timeEvents':[{'type':'IN_TIME','timeStart':0.2,'onTarget':false,'command':'say a'}]}");
        JsonObject root = json("{}");
        root.add("firstBehaviors", new JsonArray());
        root.getAsJsonArray("firstBehaviors").add(node);
        System.out.println("before: " + node);
        try {
            MC.guiHeight = 500;
            Screen nodeScreen = open(new CEBehaviorNodeScreen(parent(), node, root, json("{}")));
            click(find(t("datapack_open_timeline")));
            Screen timeline = screen();
            assertInstanceOf(CEAnimationTimelineScreen.class, timeline);
            // The added event is appended after the existing one with a start of 0.2, and the
            // original stays at index 0.
            click(t("timeline.add"));
            JsonArray events = node.getAsJsonArray("timeEvents");
            JsonObject first = events.get(0).getAsJsonObject();
            assertEquals(0.2, time(events.get(1).getAsJsonObject(), "timeStart"));

            // y 77 is the middle of the first 25 px list row (65 to 90), which selects the
            // original event so that the boxes below edit it.
            Host.click(LIST_X, 77);
            // A click on the type button steps IN_TIME straight to BETWEEN_TIMES without opening a
            // picker.
            click(t("datapack_option.type.IN_TIME"));
            assertEquals("BETWEEN_TIMES", first.get("type").getAsString());
            type(box("timeline.start"), "0.3");
            type(box("timeline.end"), "0.3");
            double end = time(first, "timeEnd");
            // 2 is past the 0.9 s animation, so the box turns red and the stored end keeps the
            // value read just before.
            type(box("timeline.end"), "2");
            assertEquals(0xFFFF8585, box("timeline.end").textColor());
            assertEquals(end, time(first, "timeEnd"));
            type(box("timeline.end"), "0.8");
            assertEquals(0.8, time(first, "timeEnd"));

            click(t("timeline.snap_off"));
            // Pressing at x(0.8) = 557 and moving to 388, which is (388 - 102) / 512 * 0.9 ≈ 0.503
            // s, leaves the end stored as 0.5, and the cursor box shows that time.
            timeline.m_6375_(x(0.8), TRACK_ROW, 0);
            timeline.m_7979_(388, TRACK_ROW, 0, 0, 0);
            timeline.m_6348_(388, TRACK_ROW, 0);
            assertEquals(0.5, time(first, "timeEnd"));
            assertEquals("0.500", box("timeline.cursor").m_94155_());
            // 330 px lies inside the 0.3..0.5 range; the 114 px move to 444 is about 0.2 s and
            // shifts both ends by 0.2.
            timeline.m_6375_(330, TRACK_ROW, 0);
            timeline.m_7979_(444, TRACK_ROW, 0, 0, 0);
            assertEquals(0.5, time(first, "timeStart"), 1e-9);
            assertEquals(0.7, time(first, "timeEnd"), 1e-9);
            // Moving on to 630 would carry the end past 0.9 s, so the 0.2 s range stops at
            // 0.7..0.9.
            timeline.m_7979_(630, TRACK_ROW, 0, 0, 0);
            timeline.m_6348_(630, TRACK_ROW, 0);
            assertEquals(0.7, time(first, "timeStart"));
            assertEquals(0.9, time(first, "timeEnd"));
            shot("timeline");

            // Two paints after play advance the preview, and its player's elapsed time must match
            // the cursor box to within 0.001 s.
            click(t("timeline.play"));
            paint(0, 0);
            paint(0, 0);
            ModelPreviewer previewer = (ModelPreviewer) timeline.m_6702_().stream().filter(ModelPreviewer.class::isInstance).findFirst().orElseThrow();
            double shown = previewer.getAnimator().getPlayerFor(null).getElapsedTime();
            assertTrue(shown > 0.0);
            assertEquals(Double.parseDouble(box("timeline.cursor").m_94155_()), shown, 0.001);
            // After pause, a further paint leaves the cursor text unchanged.
            click(t("timeline.pause"));
            String paused = box("timeline.cursor").m_94155_();
            paint(0, 0);
            assertEquals(paused, box("timeline.cursor").m_94155_());

            // y 102 is the second list row (90 to 115), the added event; its x removes it, leaving
            // only the original object.
            Host.click(LIST_X, 102);
            click("x");
            assertEquals(1, node.getAsJsonArray("timeEvents").size());
            assertSame(first, node.getAsJsonArray("timeEvents").get(0));

            // At the default 360 px height the details button opens the form; cancel returns to
            // this same timeline and done returns to the node screen.
            MC.guiHeight = 360;
            open(timeline);
            click(t("timeline.details"));
            assertInstanceOf(CEDatapackFormScreen.class, screen());
            shot("timeline_details");
            click(t("cancel"));
            assertSame(timeline, screen());
            click(t("datapack_behavior_done"));
            assertSame(nodeScreen, screen());
            System.out.println("after: " + node);

            // Without an animation the timeline is as long as its latest event. Shortening that
            // event and then pressing another event's handle moves nothing.
            MC.guiHeight = 500;
            // x 614 is the track's right end (102 + 512), the 2.5 s event, and 184 maps to (82 /
            // 512) * 2.5 ≈ 0.40 s; 204 on the second lane maps to about 0.498 s, the 0.5 s event.
            JsonObject unknown = json("{'timeEvents':[{'type':'IN_TIME','timeStart':2.5},{'type':'IN_TIME','timeStart':0.5}]}");
            timeline = open(new CEAnimationTimelineScreen(parent(), unknown, null));
            timeline.m_6375_(614, TRACK_ROW, 0);
            timeline.m_7979_(184, TRACK_ROW, 0, 0, 0);
            timeline.m_6348_(184, TRACK_ROW, 0);
            timeline.m_6375_(204, TRACK_ROW + 20, 0);
            timeline.m_6348_(204, TRACK_ROW + 20, 0);
            assertEquals(0.5, time(unknown.getAsJsonArray("timeEvents").get(1).getAsJsonObject(), "timeStart"));
        } finally {
            // Restores the 360 px height that the other screen tests lay out against, even when an
            // assertion fails.
            MC.guiHeight = 360;
        }
    }
}
