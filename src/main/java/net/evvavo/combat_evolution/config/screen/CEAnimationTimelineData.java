package net.evvavo.combat_evolution.config.screen;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for the time events of one behavior node. Times are seconds into the animation,
 * and every edit is written straight into the node's timeEvents value.
 */
final class CEAnimationTimelineData {
    static final List<String> TYPES = List.of("IN_TIME", "BETWEEN_TIMES", "TICK");
    private static final String KEY = "timeEvents";
    /**
     * One game tick. Snapping rounds to multiples of it, and a dragged range keeps at least this
     * gap between its boundaries.
     */
    private static final double TICK = 0.05;

    private CEAnimationTimelineData() {
    }

    /**
     * Returns the live event objects, so edits reach the node. A single object value counts as one
     * event, and non-object entries are skipped.
     */
    static List<JsonObject> events(JsonObject node) {
        List<JsonObject> result = new ArrayList<>();
        JsonElement value = node.get(KEY);
        if (value != null && value.isJsonObject()) result.add(value.getAsJsonObject());
        if (value != null && value.isJsonArray()) {
            for (JsonElement entry : value.getAsJsonArray()) {
                if (entry.isJsonObject()) result.add(entry.getAsJsonObject());
            }
        }
        return result;
    }

    /**
     * A missing key reads as 0.0. A value that is no number reads as NaN, which validTiming
     * rejects.
     */
    static double time(JsonObject object, String key) {
        if (!object.has(key)) return 0.0;
        try {
            return object.get(key).getAsDouble();
        } catch (RuntimeException exception) {
            return Double.NaN;
        }
    }

    static String type(JsonObject event) {
        return CEBehaviorGroupData.text(event, "type", "IN_TIME");
    }

    /**
     * A known animation length wins, rounded to the millisecond, since a float length such as
     * 0.9F reads as 0.8999999761581421 and times clamped to it would be stored that way. Without
     * one, the timeline is as long as the latest event time, but at least 1 second, so every
     * stored event stays reachable.
     */
    static double duration(JsonObject node, double animationSeconds) {
        if (animationSeconds > 0.0 && Double.isFinite(animationSeconds)) return Math.max(0.001, Math.round(animationSeconds * 1000.0) / 1000.0);
        double longest = 1.0;
        for (JsonObject event : events(node)) {
            for (String key : List.of("timeStart", "timeEnd")) {
                double value = time(event, key);
                if (Double.isFinite(value)) longest = Math.max(longest, value);
            }
        }
        return longest;
    }

    /**
     * NaN becomes 0. For example, with duration 2.0, -1 gives 0 and 3 gives 2.
     */
    static double clamp(double time, double duration) {
        return Double.isNaN(time) ? 0.0 : Math.max(0.0, Math.min(duration, time));
    }

    /**
     * TICK events carry no times. Any other type needs a finite start within [0, duration], and
     * BETWEEN_TIMES also an end within it strictly above the start.
     */
    static boolean validTiming(JsonObject event, double duration) {
        String type = type(event);
        if (type.equals("TICK")) return true;
        double start = time(event, "timeStart");
        if (!(start >= 0.0 && start <= duration)) return false;
        if (!type.equals("BETWEEN_TIMES")) return true;
        double end = time(event, "timeEnd");
        return end > start && end <= duration;
    }

    /**
     * Reshapes the event's times for the new type. TICK drops both times and IN_TIME drops the end.
     * BETWEEN_TIMES keeps a valid end, or else spans a quarter of the duration from the start,
     * moving the start back if the range would pass the end.
     */
    static void setType(JsonObject event, String type, double duration) {
        event.addProperty("type", type);
        if (type.equals("TICK")) {
            event.remove("timeStart");
            event.remove("timeEnd");
            return;
        }
        double start = clamp(time(event, "timeStart"), duration);
        if (type.equals("BETWEEN_TIMES")) {
            double end = time(event, "timeEnd");
            if (!(end > start && end <= duration)) {
                double span = duration / 4.0;
                start = Math.min(start, duration - span);
                event.addProperty("timeEnd", start + span);
            }
        } else {
            event.remove("timeEnd");
        }
        event.addProperty("timeStart", start);
    }

    /**
     * Appends a new event at the given time with the defaults of the details form. A single
     * object value is turned into an array first so it is kept.
     */
    static JsonObject add(JsonObject node, String type, double time, double duration) {
        JsonObject event = new JsonObject();
        event.addProperty("type", type);
        event.addProperty("timeStart", clamp(time, duration));
        setType(event, type, duration);
        event.addProperty("onTarget", false);
        event.addProperty("command", "");
        JsonArray array = new JsonArray();
        events(node).forEach(array::add);
        array.add(event);
        node.add(KEY, array);
        return event;
    }

    /**
     * Removes the identical object, not an equal one. The key goes away with the last event.
     */
    static void remove(JsonObject node, JsonObject event) {
        JsonArray array = new JsonArray();
        events(node).stream().filter(entry -> entry != event).forEach(array::add);
        if (array.isEmpty()) node.remove(KEY);
        else node.add(KEY, array);
    }

    /**
     * Maps a mouse x on the track to a time, e.g. trackLeft 100, trackWidth 400, duration 2.0
     * and x 200 give 0.5. Snapping rounds to the nearest tick, then clamps again.
     */
    static double timeAt(double mouseX, int trackLeft, int trackWidth, double duration, boolean snapToTick) {
        double time = clamp((mouseX - trackLeft) / Math.max(1, trackWidth) * duration, duration);
        // Dividing the tick count keeps whole ticks exact, e.g. 3 / 20.0 is 0.15 where 3 * 0.05
        // is 0.15000000000000002.
        return snapToTick ? clamp(Math.round(time * 20.0) / 20.0, duration) : time;
    }

    /**
     * Moves one boundary to the clamped time. On a BETWEEN_TIMES event the start stays a tick
     * below the end and the end a tick above the start.
     */
    static void setBoundary(JsonObject event, boolean end, double time, double duration) {
        double value = clamp(time, duration);
        if (type(event).equals("BETWEEN_TIMES")) {
            value = end ? Math.max(value, Math.min(duration, time(event, "timeStart") + TICK))
                    : Math.min(value, Math.max(0.0, time(event, "timeEnd") - TICK));
        }
        event.addProperty(end ? "timeEnd" : "timeStart", value);
    }

    /**
     * Shifts the original range by delta, limited so the whole range stays within [0, duration]
     * and keeps its length. For example, 0.5..0.8 moved by 0.5 with duration 1.0 stops at
     * 0.7..1.0. The sums are rounded to the microsecond, so 0.3 + 0.4 is stored as 0.7.
     */
    static void moveRange(JsonObject event, double originalStart, double originalEnd, double delta, double duration) {
        double limited = Math.max(-originalStart, Math.min(duration - originalEnd, delta));
        event.addProperty("timeStart", Math.round((originalStart + limited) * 1e6) / 1e6);
        event.addProperty("timeEnd", Math.round((originalEnd + limited) * 1e6) / 1e6);
    }
}
