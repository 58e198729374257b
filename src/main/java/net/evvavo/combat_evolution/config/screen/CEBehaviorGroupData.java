/*
 * Reads and edits a Gson document whose "combatBehaviors" array holds groups, each with
 * "weaponCategories", a "style" and "behaviorRoots"; each root has a "rootName", an "isGlobal"
 * flag and a "firstBehaviors" tree whose nodes nest through "nextBehaviors". The read helpers
 * accept missing or wrongly typed keys by using an empty array or a fallback text. writableArray
 * replaces such a key with a real array, so later additions land in the document. Filtering builds
 * one search text per item and keeps it only if every query word appears in it, and page clamps a
 * requested page into range.
 */
package net.evvavo.combat_evolution.config.screen;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** Data helpers for the behavior-group screens. */
final class CEBehaviorGroupData {
    private CEBehaviorGroupData() {
    }

    /**
     * Each number is the raw array position plus one, so skipped non-object elements leave gaps:
     * [object, 5, object] yields numbers 1 and 3. The values are the live objects from the
     * document, so edits made through them change the document.
     */
    static List<Entry> entries(JsonObject document, String key) {
        List<Entry> result = new ArrayList<>();
        JsonArray array = array(document, key);
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).isJsonObject()) {
                result.add(new Entry(i + 1, array.get(i).getAsJsonObject()));
            }
        }
        return result;
    }

    /**
     * An empty style keeps every group; otherwise the style is compared ignoring case, and a group
     * without a style counts as "common". The search text covers the categories, style, number,
     * every root name and every nested behavior name.
     */
    static List<Entry> groups(JsonObject document, String query, String style) {
        boolean hasQuery = !query.isBlank();
        return entries(document, "combatBehaviors").stream()
                .filter(entry -> {
                    JsonObject group = entry.value();
                    if (!style.isEmpty() && !style.equalsIgnoreCase(style(group))) {
                        return false;
                    }
                    if (!hasQuery) {
                        return true;
                    }
                    String searchable = categories(group) + " " + style(group) + " "
                            + entry.number() + " " + rootSearchText(group);
                    return matches(query, searchable);
                })
                .toList();
    }

    /**
     * An empty type keeps all roots, "global" keeps only global roots, and any other non-empty
     * value keeps only non-global roots. A root is searched by its name plus all behavior names
     * under firstBehaviors, however deeply nested.
     */
    static List<Entry> roots(JsonObject group, String query, String type) {
        boolean hasQuery = !query.isBlank();
        return entries(group, "behaviorRoots").stream()
                .filter(entry -> {
                    boolean global = isGlobal(entry.value());
                    if (!type.isEmpty() && !(type.equals("global") ? global : !global)) {
                        return false;
                    }
                    if (!hasQuery) {
                        return true;
                    }
                    String searchable = rootName(entry) + " " + nodeNames(array(entry.value(), "firstBehaviors"));
                    return matches(query, searchable);
                })
                .toList();
    }

    /**
     * The root is compared by identity, so it must be the very object taken from this document,
     * not an equal copy; null comes back when no group holds it or either argument is null.
     */
    static JsonObject groupForRoot(JsonObject document, JsonObject root) {
        if (document == null || root == null) return null;
        for (Entry group : entries(document, "combatBehaviors")) {
            if (entries(group.value(), "behaviorRoots").stream().anyMatch(entry -> entry.value() == root)) {
                return group.value();
            }
        }
        return null;
    }

    /**
     * Roots without a primitive rootName are dropped rather than given the generated fallback
     * name; duplicates are removed before sorting ignores case.
     */
    static List<String> globalRootNames(JsonObject group) {
        if (group == null) return List.of();
        return entries(group, "behaviorRoots").stream()
                .map(Entry::value)
                .filter(CEBehaviorGroupData::isGlobal)
                .filter(root -> root.has("rootName") && root.get("rootName").isJsonPrimitive())
                .map(root -> root.get("rootName").getAsString())
                .distinct()
                .sorted(String.CASE_INSENSITIVE_ORDER)
                .toList();
    }

    /**
     * Values are lowercased before distinct, so "Common" and "common" become one option.
     */
    static List<String> styles(JsonObject document) {
        return entries(document, "combatBehaviors").stream()
                .map(entry -> style(entry.value()))
                .map(value -> value.toLowerCase(Locale.ROOT))
                .distinct()
                .sorted()
                .toList();
    }

    static String style(JsonObject group) {
        return text(group, "style", "common");
    }

    /**
     * Non-primitive elements are skipped; with no array the result is an empty string.
     */
    static String categories(JsonObject group) {
        List<String> result = new ArrayList<>();
        for (JsonElement element : array(group, "weaponCategories")) {
            if (element.isJsonPrimitive()) result.add(element.getAsString());
        }
        return String.join(", ", result);
    }

    /**
     * The fallback uses the entry number, so an unnamed root at position 3 reads
     * "behavior_root_3".
     */
    static String rootName(Entry entry) {
        return text(entry.value(), "rootName", "behavior_root_" + entry.number());
    }

    /**
     * A missing or non-primitive flag counts as a regular root.
     */
    static boolean isGlobal(JsonObject root) {
        return root.has("isGlobal")
                && root.get("isGlobal").isJsonPrimitive()
                && root.get("isGlobal").getAsBoolean();
    }

    /**
     * Any primitive goes through getAsString, so a numeric priority of 2 comes back as "2".
     */
    static String text(JsonObject object, String key, String fallback) {
        return object.has(key) && object.get(key).isJsonPrimitive()
                ? object.get(key).getAsString() : fallback;
    }

    /**
     * The new group is appended last with category "fist", style "common" and no roots.
     */
    static JsonObject addGroup(JsonObject document) {
        JsonObject group = new JsonObject();
        JsonArray categories = new JsonArray();
        categories.add("fist");
        group.add("weaponCategories", categories);
        group.addProperty("style", "common");
        group.add("behaviorRoots", new JsonArray());
        writableArray(document, "combatBehaviors").add(group);
        return group;
    }

    /**
     * Names include fallback names of unnamed roots, and the smallest unused number is chosen:
     * with behavior_root_1 and behavior_root_3 present the new root gets behavior_root_2.
     */
    static JsonObject addRoot(JsonObject group) {
        Set<String> names = new LinkedHashSet<>();
        entries(group, "behaviorRoots").forEach(entry -> names.add(rootName(entry)));
        int index = 1;
        while (names.contains("behavior_root_" + index)) index++;
        JsonObject root = new JsonObject();
        root.addProperty("rootName", "behavior_root_" + index);
        root.add("firstBehaviors", new JsonArray());
        writableArray(group, "behaviorRoots").add(root);
        return root;
    }

    /**
     * Removes only the first element that is the same object as target, and does nothing when none
     * is. When the key is missing, array hands back a detached array, so nothing in owner changes.
     */
    static void remove(JsonObject owner, String key, JsonObject target) {
        JsonArray array = array(owner, key);
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i) == target) {
                array.remove(i);
                return;
            }
        }
    }

    /**
     * Use this instead of array before adding elements, because array returns a detached empty
     * array for a missing key and additions to it would be lost.
     */
    static JsonArray writableArray(JsonObject owner, String key) {
        if (!owner.has(key) || !owner.get(key).isJsonArray()) {
            owner.add(key, new JsonArray());
        }
        return owner.getAsJsonArray(key);
    }

    /**
     * A page size below 1 is treated as 1. For total 25, size 10 and request 5: count 3, index
     * clamped to 2, start 20, end 25. For total 0 there is still one page with start and end 0.
     */
    static Page page(int total, int pageSize, int requestedIndex) {
        int safeSize = Math.max(1, pageSize);
        int count = Math.max(1, (total + safeSize - 1) / safeSize);
        int index = Math.max(0, Math.min(count - 1, requestedIndex));
        int start = index * safeSize;
        return new Page(index, count, start, Math.min(total, start + safeSize));
    }

    /**
     * The query is split on whitespace and every part must occur as a substring, so "fist heavy"
     * needs both words but in any order.
     */
    private static boolean matches(String query, String value) {
        String lower = value.toLowerCase(Locale.ROOT);
        for (String part : query.trim().toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!lower.contains(part)) return false;
        }
        return true;
    }

    private static String rootSearchText(JsonObject group) {
        StringBuilder result = new StringBuilder();
        for (Entry root : entries(group, "behaviorRoots")) {
            result.append(' ').append(rootName(root))
                    .append(' ').append(nodeNames(array(root.value(), "firstBehaviors")));
        }
        return result.toString();
    }

    /**
     * Walks the tree depth-first, so every nested name is included; a node without a behaviorName
     * adds only a space.
     */
    private static String nodeNames(JsonArray nodes) {
        StringBuilder result = new StringBuilder();
        for (JsonElement element : nodes) {
            if (!element.isJsonObject()) continue;
            JsonObject node = element.getAsJsonObject();
            result.append(' ').append(text(node, "behaviorName", ""));
            result.append(nodeNames(array(node, "nextBehaviors")));
        }
        return result.toString();
    }

    private static JsonArray array(JsonObject object, String key) {
        return object.has(key) && object.get(key).isJsonArray()
                ? object.getAsJsonArray(key) : new JsonArray();
    }

    /**
     * number is the 1-based position in the source array, not the index in the filtered list.
     */
    record Entry(int number, JsonObject value) {}
    record Page(int index, int count, int start, int end) {}
}
