/*
 * Static helpers for the behavior JSON editor. They list enum choices as lowercase strings and
 * parse comma-separated integers. They also decide which event keys a node type may hold, keep
 * `interruptType` and `interruptedWindow` consistent, and count events. `normalizeIntegerLists`
 * walks `combatBehaviors` → `behaviorRoots` → `firstBehaviors`, then recursively follows
 * `nextBehaviors`. On that walk it rewrites integral numbers in level, phase and window lists as
 * plain integers.
 */
package net.evvavo.combat_evolution.config.screen;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.evvavo.combat_evolution.ai.condition.CurrentAngle;

import yesman.epicfight.world.damagesource.StunType;

final class CEDatapackEditorData {

    static final List<String> COMMON_EVENTS = List.of("onBehaviorStart", "exBehavior", "onHurtEvent");
    static final List<String> ANIMATION_EVENTS = List.of("timeEvents", "hitEvents", "blockedEvents");
    static final List<String> DEFENSE_EVENTS = List.of("onGuardHit", "beforeCounter", "onCounterStart");
    static final List<String> ALL_EVENTS = List.of("onBehaviorStart", "exBehavior", "onHurtEvent", "timeEvents", "hitEvents", "blockedEvents", "onGuardHit", "beforeCounter", "onCounterStart");

    private CEDatapackEditorData() {}

    static String[] angleSides() {
        return Arrays.stream(CurrentAngle.TargetSide.values()).map(side -> side.name().toLowerCase(Locale.ROOT)).toArray(String[]::new);
    }

    static String[] phaseStunTypes() {
        // Puts "default" ahead of the lowercased StunType names, so it is always the first choice.
        return Stream.concat(Stream.of("default"), Arrays.stream(StunType.values()).map(type -> type.name().toLowerCase(Locale.ROOT))).toArray(String[]::new);
    }

    /**
     * Example: " 1, 2.0, ,3" becomes [1, 2, 3], and blank parts are skipped. "2.5" throws
     * ArithmeticException and "x" throws NumberFormatException, and neither is caught here.
     */
    static JsonArray integerList(String raw) {
        JsonArray result = new JsonArray();
        for (String part : raw.split(",")) {
            String value = part.trim();
            if (!value.isEmpty()) result.add(new BigDecimal(value).intValueExact());
        }
        return result;
    }

    static boolean supportsEvent(String type, String key) {
        // `&&` binds tighter than `||`: common events suit every type, and the other two groups
        // suit only "animation" or "defense" nodes.
        return COMMON_EVENTS.contains(key) || type.equals("animation") && ANIMATION_EVENTS.contains(key) || type.equals("defense") && DEFENSE_EVENTS.contains(key);
    }

    static List<String> availableEvents(String type, JsonObject node) {
        List<String> keys = new ArrayList<>();
        for (String key : ALL_EVENTS) {
            // "exBehavior" is never offered, even though `supportsEvent` accepts it for every
            // type.
            if (key.equals("exBehavior") || !supportsEvent(type, key)) continue;
            // These events can only be present once per node
            if ((key.equals("onHurtEvent") || key.equals("beforeCounter")) && node.has(key)) continue;
            keys.add(key);
        }
        return keys;
    }

    static void removeUnsupportedEvents(String type, JsonObject node) {
        // Strips every known event key the type does not support; keys outside ALL_EVENTS are left
        // alone.
        ALL_EVENTS.stream().filter(key -> !supportsEvent(type, key)).forEach(node::remove);
    }

    static void setInterruptType(JsonObject node, String type) {
        type = type.toUpperCase(Locale.ROOT);
        // "NONE" removes both keys rather than storing a type.
        if (type.equals("NONE")) {
            node.remove("interruptType");
            node.remove("interruptedWindow");
            return;
        }
        // Nodes without a type count as "NONE", so choosing any real type seeds a fresh window.
        String previous = node.has("interruptType") ? node.get("interruptType").getAsString() : "NONE";
        node.addProperty("interruptType", type);
        // An existing window survives only when the type is unchanged and the window is present.
        // Otherwise TIME gets [0.0, 1.0] and any other type gets [1].
        if (!type.equalsIgnoreCase(previous) || !node.has("interruptedWindow")) {
            JsonArray values = new JsonArray();
            if (type.equals("TIME")) {
                values.add(0.0);
                values.add(1.0);
            } else {
                values.add(1);
            }
            node.add("interruptedWindow", values);
        }
    }

    static void normalizeIntegerLists(JsonObject document) {
        for (JsonElement group : array(document, "combatBehaviors")) {
            if (!group.isJsonObject()) continue;
            for (JsonElement root : array(group.getAsJsonObject(), "behaviorRoots")) {
                if (root.isJsonObject()) normalizeNodes(array(root.getAsJsonObject(), "firstBehaviors"));
            }
        }
    }

    private static void normalizeNodes(JsonArray nodes) {
        for (JsonElement element : nodes) {
            if (!element.isJsonObject()) continue;
            JsonObject node = element.getAsJsonObject();
            // Only LEVEL windows are integer lists; TIME windows keep their fractional values.
            if (node.has("interruptType") && node.get("interruptType").getAsString().equalsIgnoreCase("LEVEL")) normalizeList(node, "interruptedWindow");
            for (JsonElement entry : array(node, "conditions")) {
                if (!entry.isJsonObject()) continue;
                JsonObject condition = entry.getAsJsonObject();
                String type = condition.has("type") ? condition.get("type").getAsString() : "";
                if (type.equals("combat_evolution:phase_contain")) normalizeList(condition, "phases");
                if (type.equals("combat_evolution:attack_level_contain")) normalizeList(condition, "levels");
            }
            // Recursion follows `nextBehaviors` to any depth; nodes nested anywhere else are not
            // visited.
            normalizeNodes(array(node, "nextBehaviors"));
        }
    }

    private static void normalizeList(JsonObject object, String key) {
        if (!object.has(key) || !object.get(key).isJsonArray()) return;
        JsonArray integers = new JsonArray();
        try {
            for (JsonElement value : object.getAsJsonArray(key)) {
                // Leave the list untouched if any entry is not a number
                if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) return;
                // Values like 2.0 become 2, while 2.5 throws ArithmeticException, which is caught
                // below.
                integers.add(value.getAsBigDecimal().intValueExact());
            }
            // The array is replaced only after every entry converted, so a failure part-way leaves
            // the original list as it was.
            object.add(key, integers);
        } catch (NumberFormatException | ArithmeticException ignored) {
        }
    }

    static int eventCount(JsonElement value) {
        if (value == null) return 0;
        // A single object counts as one event, an array counts only its object entries, and
        // anything else counts as zero.
        if (value.isJsonObject()) return 1;
        if (!value.isJsonArray()) return 0;
        int count = 0;
        for (JsonElement entry : value.getAsJsonArray()) {
            if (entry.isJsonObject()) count++;
        }
        return count;
    }

    static int stunEventCount(JsonObject group) {
        if (!group.has("stunEvents") || !group.get("stunEvents").isJsonObject()) return 0;
        // Sums `eventCount` over every key of the `stunEvents` object.
        return group.getAsJsonObject("stunEvents").entrySet().stream().mapToInt(entry -> eventCount(entry.getValue())).sum();
    }

    private static JsonArray array(JsonObject object, String key) {
        // A missing or non-array key yields a new empty array, so callers can loop without checks.
        // Adding to that array does not change `object`.
        return object.has(key) && object.get(key).isJsonArray() ? object.getAsJsonArray(key) : new JsonArray();
    }
}
