/*
 * Edits one behavior node's JSON object directly, laying out its rows top to bottom. Each add
 * method takes the current y, adds its rows and returns the y below them, so buildContent threads
 * one y value through every section in order. Text inputs hand raw text to a callback that writes
 * the node and returns true, or returns false to reject the text and leave the JSON unchanged.
 * Choices open an option screen through pick, and its callback writes the selection. Conditions
 * and events pass through attachedArray before an add or remove, so a lone object stored under a
 * key is first turned into an array.
 */
package net.evvavo.combat_evolution.config.screen;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Edits one behavior node in place: its fields, interrupt window, conditions, events and next
 * behaviors. Every accepted edit is written at once, so leaving only returns to the parent.
 */
@OnlyIn(Dist.CLIENT)
final class CEBehaviorNodeScreen extends CEBehaviorEditorScreen {
    /**
     * Offered by the type choice. The stored type decides which events are listed and which are
     * dropped when the type changes.
     */
    private static final List<String> TYPES = List.of("animation", "defense");
    /**
     * NONE comes first, so addOption shows it when interruptType is missing. This matches the NONE
     * fallback in addInterrupt.
     */
    private static final List<String> INTERRUPT_TYPES = List.of("NONE", "TIME", "LEVEL");
    /**
     * SUCCESS comes first. It is both what addEvent writes for a new hit event and what the row
     * shows when type is missing.
     */
    private static final List<String> HIT_TYPES = List.of("SUCCESS", "BLOCKED", "MISSED");
    /**
     * The two contain conditions are matched by exact id because they hold lists rather than a min
     * and max.
     */
    private static final String PHASE_CONTAIN = "combat_evolution:phase_contain";
    private static final String ATTACK_LEVEL_CONTAIN = "combat_evolution:attack_level_contain";
    /**
     * Ids offered when adding a condition. Existing rows match types by substring or suffix, so
     * ids outside this list can still get bound rows.
     */
    private static final List<String> CONDITIONS = List.of("combat_evolution:distance", "combat_evolution:current_angle",
            "combat_evolution:phase_between", PHASE_CONTAIN, "combat_evolution:attack_level", ATTACK_LEVEL_CONTAIN);
    /**
     * The live node inside the document. Every callback writes straight into this object.
     */
    private final JsonObject node;

    CEBehaviorNodeScreen(Screen parent, JsonObject node, JsonObject root, JsonObject document) {
        // The title reads behaviorName once, when the screen is built, and shows "-" when the name
        // is missing.
        super(parent, Component.m_237110_("config.combat_evolution.datapack_behavior_title",
                CEBehaviorGroupData.text(node, "behaviorName", "-")), root, document);
        this.node = node;
    }

    private static Component typeLabel(String type) {
        return Component.m_237115_("config.combat_evolution.datapack_behavior_type." + type);
    }

    /** Condition types from other mods have no translation and show their id. */
    private static Component conditionLabel(String id) {
        // Colons become dots, so "combat_evolution:distance" looks up
        // "config.combat_evolution.datapack_condition.combat_evolution.distance". I18n decides
        // whether that key has a translation.
        String key = "config.combat_evolution.datapack_condition." + id.replace(':', '.');
        return I18n.m_118936_(key) ? Component.m_237115_(key) : Component.m_237113_(id);
    }

    private static Component eventLabel(String key) {
        return Component.m_237115_("config.combat_evolution.datapack_event_key." + key);
    }

    @Override
    protected int buildContent(int y) {
        // A node without a type is an animation behavior.
        String type = CEBehaviorGroupData.text(node, "behaviorType", "animation");
        y = addTextField(node, "behaviorName", y);
        // A new type drops the events it does not allow.
        y = addChoice("behaviorType", typeLabel(type), CEDatapackHelp.label(typeLabel(type)), () -> pick(fieldLabel("behaviorType"), TYPES, type,
                CEBehaviorNodeScreen::typeLabel, selected -> {
                    // The type is written first because removeUnsupportedEvents is given the new
                    // type.
                    node.addProperty("behaviorType", selected);
                    CEDatapackEditorData.removeUnsupportedEvents(selected, node);
                }), y);
        y = addTextField(node, "animation", y);
        // animationParams is attached only once a speed is stored.
        JsonObject params = node.has("animationParams") && node.get("animationParams").isJsonObject()
                ? node.getAsJsonObject("animationParams") : new JsonObject();
        // The input shows "1" when no speed is stored. An accepted value writes playSpeed and then
        // attaches params, so a fresh object joins the node only on its first valid edit.
        y = addInput("playSpeed", CEBehaviorGroupData.text(params, "playSpeed", "1"), CEDatapackHelp.field(params, "playSpeed"), raw -> decimal(raw, value -> {
            params.addProperty("playSpeed", value);
            node.add("animationParams", params);
        }), y);
        y = addNumber(node, "priority", "1", y);
        y = addNumber(node, "weight", "1", y);
        // Each following section starts after a category gap.
        y = addInterrupt(addCategoryGap(y));
        y = addConditions(addCategoryGap(y));
        y = addEvents(addCategoryGap(y), type);
        return addNodes(node, "nextBehaviors", addCategoryGap(y));
    }

    private int addTextField(JsonObject target, String key, int y) {
        return addInput(key, CEBehaviorGroupData.text(target, key, ""), CEDatapackHelp.field(target, key), value -> {
            // Any text is accepted, an empty string included.
            target.addProperty(key, value);
            return true;
        }, y);
    }

    /** A choice among fixed values shown through optionLabel. A missing value shows the first option. */
    private int addOption(JsonObject target, String key, List<String> options, Consumer<String> write, int y) {
        // Needs a non-empty options list, because the first option is the fallback.
        String value = CEBehaviorGroupData.text(target, key, options.get(0));
        return addChoice(key, optionLabel(key, value), CEDatapackHelp.field(target, key),
                () -> pick(fieldLabel(key), options, value, option -> optionLabel(key, option), write), y);
    }

    private int addToggle(JsonObject target, String key, int y) {
        // A missing key or a non-primitive value reads as false.
        boolean value = target.has(key) && target.get(key).isJsonPrimitive() && target.get(key).getAsBoolean();
        return addChoice(key, optionLabel(key, Boolean.toString(value)), CEDatapackHelp.field(target, key), () -> {
            // The click writes the opposite of the value read when the row was built, so the row
            // must be built again before a second click can flip it back.
            target.addProperty(key, !value);
            m_232761_();
        }, y);
    }

    /** A comma list of whole numbers, e.g. "1, 2". */
    private int addList(JsonObject target, String key, int y) {
        // Text that cannot be parsed leaves the stored array as it was.
        return addInput(key, joined(target.get(key)), CEDatapackHelp.field(target, key), raw -> {
            JsonArray values = integers(raw);
            if (values != null) target.add(key, values);
            return values != null;
        }, y);
    }

    private int addInterrupt(int y) {
        // The value is uppercased, so a stored "time" still takes the TIME path.
        String interrupt = CEBehaviorGroupData.text(node, "interruptType", "NONE").toUpperCase(Locale.ROOT);
        y = addOption(node, "interruptType", INTERRUPT_TYPES, selected -> CEDatapackEditorData.setInterruptType(node, selected), y);
        // NONE has no further row.
        if (interrupt.equals("NONE")) return y;
        // TIME takes a start and an end in seconds, every other type a list of attack levels.
        boolean time = interrupt.equals("TIME");
        // Both kinds are stored under interruptedWindow; only the label key changes. For example,
        // "0.2, 0.6" under TIME gives [0.2, 0.6], and "3, 1" under LEVEL gives [3, 1].
        return addInput(time ? "interruptedWindow" : "interruptedLevels", joined(node.get("interruptedWindow")), CEDatapackHelp.field(node, "interruptedWindow"), raw -> {
            JsonArray values = time ? window(raw) : integers(raw);
            if (values != null) node.add("interruptedWindow", values);
            return values != null;
        }, y);
    }

    /** Two finite seconds, the start below the end, e.g. "0.2, 0.6". Anything else gives null. */
    private static JsonArray window(String raw) {
        // Splits on commas, so "0.2" gives one part and fails the length check below.
        String[] parts = raw.split(",");
        JsonArray values = new JsonArray();
        for (String part : parts) {
            // The first part that decimal rejects makes the whole window null.
            if (!decimal(part, value -> values.add(value))) return null;
        }
        // The length is checked before the entries are read. "0.6, 0.2" gives null, and so do two
        // equal values.
        return parts.length == 2 && values.get(0).getAsDouble() < values.get(1).getAsDouble() ? values : null;
    }

    private int addConditions(int y) {
        // A missing key gives no rows, and a lone object gives one row.
        List<JsonObject> conditions = objects(node.get("conditions"));
        y = addHeading(counted(fieldLabel("conditions"), conditions.size()), y);
        for (JsonObject condition : conditions) {
            int top = y;
            String type = CEBehaviorGroupData.text(condition, "type", "");
            addText(conditionLabel(type), innerX + 14, y + 8, 0xFF8BE2FF);
            // attachedArray first turns a lone object into a one-entry array, so the removal
            // always meets an array.
            CEDatapackHelp.hint(addRowButton(Component.m_237113_("x"), innerX + innerWidth - 10, 22, y + 2, () -> {
                attachedArray("conditions");
                CEBehaviorGroupData.remove(node, "conditions", condition);
                m_232761_();
            }), Component.m_237110_("config.combat_evolution.datapack_list_remove", conditionLabel(type)));
            y += 24;
            // A substring test, so "combat_evolution:current_angle" gets min and max rows here and
            // a side row below.
            if (type.contains("distance") || type.contains("angle") || integerRange(type)) {
                y = addBound(condition, "min", type, y);
                y = addBound(condition, "max", type, y);
            }
            if (type.contains("angle")) y = addOption(condition, "side", List.of(CEDatapackEditorData.angleSides()), value -> condition.addProperty("side", value), y);
            if (type.equals(PHASE_CONTAIN)) {
                y = addList(condition, "phases", y);
                y = addOption(condition, "stunType", List.of(CEDatapackEditorData.phaseStunTypes()), value -> condition.addProperty("stunType", value), y);
            }
            if (type.equals(ATTACK_LEVEL_CONTAIN)) y = addList(condition, "levels", y);
            // The border spans from the row's top down to its last field, and 3 pixels separate it
            // from the next condition.
            addItemBorder(top, y);
            y += 3;
        }
        // No option is preselected. The chosen id goes to addCondition.
        return addAction(Component.m_237115_("config.combat_evolution.datapack_add_condition"), y, 200, true,
                () -> pick(fieldLabel("conditions"), CONDITIONS, "", CEBehaviorNodeScreen::conditionLabel, this::addCondition));
    }

    private static boolean integerRange(String type) {
        // A suffix test, so "attack_level_contain" does not match "attack_level" and the contain
        // types keep their lists instead of bounds.
        return type.endsWith("phase_between") || type.endsWith("attack_level");
    }

    /** Phase and attack-level ranges take whole numbers, distance and angle decimals. */
    private int addBound(JsonObject condition, String key, String type, int y) {
        return addInput(key, CEBehaviorGroupData.text(condition, key, ""), CEDatapackHelp.field(condition, key), raw -> {
            // Distance and angle bounds go through decimal and are written as it accepts them.
            if (!integerRange(type)) return decimal(raw, value -> condition.addProperty(key, value));
            JsonArray value = integers(raw);
            // Exactly one whole number is accepted. "2" is stored as 2, while "1, 2" and "1.5" are
            // both rejected.
            if (value == null || value.size() != 1) return false;
            condition.add(key, value.get(0));
            return true;
        }, y);
    }

    /** New conditions start with values their fields accept. */
    private void addCondition(String type) {
        JsonObject condition = new JsonObject();
        condition.addProperty("type", type);
        // Each branch fills exactly the fields that addConditions shows for that type.
        if (type.equals(PHASE_CONTAIN)) {
            condition.add("phases", CEDatapackEditorData.integerList("1"));
            condition.addProperty("stunType", "default");
        } else if (type.equals(ATTACK_LEVEL_CONTAIN)) {
            condition.add("levels", CEDatapackEditorData.integerList("1"));
        } else if (integerRange(type)) {
            // Integer ranges start at 1 to 1.
            condition.addProperty("min", 1);
            condition.addProperty("max", 1);
        } else {
            condition.addProperty("min", 0.0);
            // Angle starts at 0 to 90 with the first side. Distance and any other type start at 0
            // to 3.
            condition.addProperty("max", type.contains("angle") ? 90.0 : 3.0);
            if (type.contains("angle")) condition.addProperty("side", CEDatapackEditorData.angleSides()[0]);
        }
        attachedArray("conditions").add(condition);
    }

    private int addEvents(int y, String type) {
        // Only the events the type allows are listed; the others go at the next change of type.
        for (String key : CEDatapackEditorData.ALL_EVENTS) {
            // Keys that are missing or not allowed for the type are skipped. The order of
            // ALL_EVENTS sets the order of the headings.
            if (!node.has(key) || !CEDatapackEditorData.supportsEvent(type, key)) continue;
            List<JsonObject> events = objects(node.get(key));
            y = addHeading(counted(eventLabel(key), events.size()), y);
            // Rows are numbered from 1 for display.
            for (int index = 0; index < events.size(); index++) y = addEventRow(key, events.get(index), index + 1, y);
        }
        List<String> available = CEDatapackEditorData.availableEvents(type, node);
        // No add button appears when every allowed event is already present.
        if (available.isEmpty()) return y;
        Component add = Component.m_237115_("config.combat_evolution.datapack_add_event");
        return addAction(add, y, 200, true, () -> pick(add, available, "", CEBehaviorNodeScreen::eventLabel, this::addEvent));
    }

    /**
     * Time events are edited in the timeline. exBehavior names a global root of this root's
     * group. The others run a command, on the mob or its target.
     */
    private int addEventRow(String key, JsonObject event, int number, int y) {
        int top = y;
        int right = innerX + innerWidth - 10;
        String summary = "#" + number;
        if (key.equals("timeEvents")) {
            String type = CEAnimationTimelineData.type(event);
            summary += "  " + optionLabel("type", type).getString();
            // TICK events show no start time. Others add it with three decimals, for example "#2
            // <type>  0.250 s".
            if (!type.equals("TICK")) summary += String.format(Locale.ROOT, "  %.3f s", CEAnimationTimelineData.time(event, "timeStart"));
            Component open = Component.m_237115_("config.combat_evolution.datapack_open_timeline");
            CEDatapackHelp.attach(addRowButton(open, right - 28, 90, y + 2, () -> f_96541_.m_91152_(new CEAnimationTimelineScreen(this, node, event))),
                    CEDatapackHelp.withTitle(open, CEDatapackHelp.option(key)));
        }
        addText(Component.m_237113_(summary), innerX + 14, y + 8, 0xFF8BE2FF);
        CEDatapackHelp.hint(addRowButton(Component.m_237113_("x"), right, 22, y + 2, () -> {
            attachedArray(key);
            CEBehaviorGroupData.remove(node, key, event);
            // Removing the last event drops the key entirely, so the event becomes available again
            // in the add list.
            if (objects(node.get(key)).isEmpty()) node.remove(key);
            m_232761_();
        }), Component.m_237110_("config.combat_evolution.datapack_list_remove", eventLabel(key)));
        y += 24;
        if (key.equals("exBehavior")) {
            String target = CEBehaviorGroupData.text(event, "rootName", "");
            // The choices come from the global roots of the group that holds this root. An empty
            // name shows "-".
            y = addChoice("rootName", Component.m_237113_(target.isEmpty() ? "-" : target), CEDatapackHelp.field(event, "rootName"),
                    () -> pick(fieldLabel("rootName"), CEBehaviorGroupData.globalRootNames(CEBehaviorGroupData.groupForRoot(document, root)), target,
                            Component::m_237113_, value -> event.addProperty("rootName", value)), y);
        } else if (!key.equals("timeEvents")) {
            if (key.equals("hitEvents")) y = addOption(event, "type", HIT_TYPES, value -> event.addProperty("type", value), y);
            if (key.equals("onHurtEvent")) {
                // The tag screen edits a comma list and hands back the chosen ids.
                String tags = joined(event.get("damage_tags"));
                y = addChoice("damage_tags", Component.m_237113_(tags.isEmpty() ? "-" : tags), CEDatapackHelp.field(event, "damage_tags"),
                        () -> f_96541_.m_91152_(new CEDamageTagSelectionScreen(this, tags,
                                selected -> event.add("damage_tags", CEDamageTagSelectionData.toJson(selected)))), y);
            }
            // Every event that is not a time event gets onTarget and a command.
            y = addToggle(event, "onTarget", y);
            y = addTextField(event, "command", y);
        }
        addItemBorder(top, y);
        return y + 3;
    }

    /** Time events get the timeline's defaults. The others start with an empty command on the mob. */
    private void addEvent(String key) {
        if (key.equals("timeEvents")) {
            // Time events are built by the timeline data instead of here. No array is attached at
            // this point.
            CEAnimationTimelineData.add(node, "IN_TIME", 0.0, 1.0);
            return;
        }
        JsonObject event = new JsonObject();
        if (key.equals("hitEvents")) event.addProperty("type", "SUCCESS");
        if (key.equals("onHurtEvent")) event.add("damage_tags", new JsonArray());
        // New events run on the mob, not its target.
        event.addProperty("onTarget", false);
        event.addProperty("command", "");
        attachedArray(key).add(event);
    }

    /** The events or conditions under key as an attached array. A single object value becomes its first entry. */
    private JsonArray attachedArray(String key) {
        // A lone object stored under the key is replaced by a one-entry array that holds it.
        if (node.has(key) && node.get(key).isJsonObject()) {
            JsonArray array = new JsonArray();
            array.add(node.get(key));
            node.add(key, array);
        }
        return CEBehaviorGroupData.writableArray(node, key);
    }

    /** The option screen returns here and this screen is rebuilt with the choice. */
    private void pick(Component title, List<String> options, String selected, Function<String, Component> label, Consumer<String> onSelect) {
        f_96541_.m_91152_(new CEDatapackOptionSelectionScreen(this, title, options, selected, onSelect, label,
                Component.m_237115_("config.combat_evolution.datapack_option_search_hint")));
    }

    /** "1.5", text or an empty list give null. */
    private static JsonArray integers(String raw) {
        try {
            // Both exceptions mean the text was not a list of whole numbers. An empty result is
            // also rejected, so "" gives null.
            JsonArray values = CEDatapackEditorData.integerList(raw);
            return values.isEmpty() ? null : values;
        } catch (NumberFormatException | ArithmeticException exception) {
            return null;
        }
    }

    /** A single object counts as one entry, and non-object entries are skipped. */
    private static List<JsonObject> objects(JsonElement value) {
        List<JsonObject> result = new ArrayList<>();
        // For example, [{...}, 3, {...}] gives two objects.
        if (value != null && value.isJsonObject()) result.add(value.getAsJsonObject());
        if (value != null && value.isJsonArray()) {
            for (JsonElement entry : value.getAsJsonArray()) {
                if (entry.isJsonObject()) result.add(entry.getAsJsonObject());
            }
        }
        return result;
    }

    /** Array entries joined with ", ", e.g. [1, 2] gives "1, 2". */
    private static String joined(JsonElement value) {
        // A primitive is shown as its text. A missing value or a lone object shows as "".
        if (value == null || !value.isJsonArray()) return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
        List<String> parts = new ArrayList<>();
        // Entries that are not primitives are shown in their JSON form.
        value.getAsJsonArray().forEach(entry -> parts.add(entry.isJsonPrimitive() ? entry.getAsString() : entry.toString()));
        return String.join(", ", parts);
    }
}
