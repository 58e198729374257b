/*
 * Checks the static timing helpers of CEAnimationTimelineData on bare Gson objects: clamping and
 * tick snapping of times, keeping a BETWEEN_TIMES start below its end, the validity check, and how
 * a node's duration is derived. In the second test each call runs on the same event, so each
 * assertion sees the state the previous call left.
 */
package net.evvavo.combat_evolution.config.screen;

import static net.evvavo.combat_evolution.config.screen.CEAnimationTimelineData.*;
import static net.evvavo.combat_evolution.config.screen.CEBehaviorRootScreenTest.json;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

/** The timing rules the timeline screen rests on. */
class CEAnimationTimelineDataTest {
    @Test
    void timesClampIntoTheDurationAndSnapToTicks() {
        // NaN and negative times fall to 0, and anything past the duration falls to the duration.
        assertEquals(0.0, clamp(Double.NaN, 2.0));
        assertEquals(0.0, clamp(-1.0, 2.0));
        assertEquals(2.0, clamp(3.0, 2.0));
        // The pointer is 112 of 400 px into the track, so the time is 112 / 400 * 2.0 = 0.56 s;
        // snapped to the nearest 0.05 s tick it becomes 0.55.
        assertEquals(0.56, timeAt(212, 100, 400, 2.0, false), 1e-9);
        assertEquals(0.55, timeAt(212, 100, 400, 2.0, true), 1e-9);
        // The nearest tick, 1.05, lies past the end, so the end itself is kept.
        assertEquals(1.03, timeAt(499, 100, 400, 1.03, true));
    }

    @Test
    void betweenTimesKeepsItsStartBelowItsEnd() {
        JsonObject event = json("{'type':'IN_TIME','timeStart':2.0}");
        // Turning a 2.0 s point into a range with a 2.0 s duration pulls the start back to 1.5 so
        // that the end can sit at 2.0.
        setType(event, "BETWEEN_TIMES", 2.0);
        assertEquals(1.5, time(event, "timeStart"));
        assertEquals(2.0, time(event, "timeEnd"));
        // Setting the start onto the end leaves it one tick below, at 1.95; setting the end to 0
        // then raises it to 2.0, one tick above that start.
        setBoundary(event, false, 2.0, 2.0);
        assertEquals(1.95, time(event, "timeStart"), 1e-9);
        setBoundary(event, true, 0.0, 2.0);
        assertEquals(2.0, time(event, "timeEnd"), 1e-9);
        // The range comes from the arguments, 0.5..1.0, not from the event; its 0.5 s length is
        // kept while the shift is clamped first at 0 and then at the duration.
        moveRange(event, 0.5, 1.0, -2.0, 2.0);
        assertEquals("0.0..0.5", time(event, "timeStart") + ".." + time(event, "timeEnd"));
        moveRange(event, 0.5, 1.0, 5.0, 2.0);
        assertEquals("1.5..2.0", time(event, "timeStart") + ".." + time(event, "timeEnd"));
        assertTrue(validTiming(event, 2.0));

        // The rejected cases are an empty range, a start past the duration and a non-numeric
        // start.
        assertFalse(validTiming(json("{'type':'BETWEEN_TIMES','timeStart':1.0,'timeEnd':1.0}"), 2.0));
        assertFalse(validTiming(json("{'type':'IN_TIME','timeStart':2.5}"), 2.0));
        assertFalse(validTiming(json("{'type':'IN_TIME','timeStart':'soon'}"), 2.0));
        setType(event, "TICK", 2.0);
        // TICK carries no times, so both time keys are dropped.
        assertEquals("{\"type\":\"TICK\"}", event.toString());
        assertTrue(validTiming(event, 2.0));
    }

    @Test
    void durationFallsBackToTheLatestEventOrOneSecond() {
        JsonObject node = json("{'timeEvents':{'type':'BETWEEN_TIMES','timeStart':1.0,'timeEnd':2.5}}");
        // A positive animation length is used as the duration; at 0 the latest event end, 2.5, is
        // used instead, and with no events the duration is 1.0.
        assertEquals(0.9, duration(node, 0.9F));
        assertEquals(2.5, duration(node, 0.0));
        assertEquals(1.0, duration(json("{}"), 0.0));
        // A single event object is kept as the first entry of the array add writes.
        add(node, "TICK", 0.0, 2.5);
        assertEquals(2, node.getAsJsonArray("timeEvents").size());
        assertEquals(2, events(node).size());
    }
}
