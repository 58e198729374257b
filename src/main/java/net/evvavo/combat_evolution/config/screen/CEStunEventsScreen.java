/*
 * Builds a foldable editor for the "stunEvents" object of one datapack group JSON, with one
 * section for each StunType. The lower-cased type name is the key in that object. Each expanded
 * section lists its events as rows. A row edits its event object in place: a command text field, a
 * toggle for onTarget, and a remove button. Adding an event attaches any missing containers to
 * group. Removing one prunes the containers that become empty. The expanded set lives on the
 * screen, so the open or closed state of each section survives the refresh call that follows every
 * change.
 */
package net.evvavo.combat_evolution.config.screen;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import yesman.epicfight.world.damagesource.StunType;

@OnlyIn(Dist.CLIENT)
final class CEStunEventsScreen extends CEBehaviorLayoutScreen {
    private final JsonObject group;
    private final Component groupLabel;
    /**
     * Keys of the sections that are open; every section starts closed.
     */
    private final Set<String> expanded = new HashSet<>();

    CEStunEventsScreen(Screen parent, JsonObject group, Component groupLabel) {
        super(parent, Component.m_237115_("config.combat_evolution.datapack_stun_events"));
        this.group = group;
        this.groupLabel = groupLabel;
    }

    @Override
    protected int buildContent(int y) {
        int currentY = addHint(groupLabel, y);
        currentY = addHint(Component.m_237115_("config.combat_evolution.datapack_hint.stun_events"), currentY);

        // When the object is missing, a detached empty one is used, and it only enters group when
        // an event is added.
        JsonObject stunEvents = group.has("stunEvents") && group.get("stunEvents").isJsonObject()
                ? group.getAsJsonObject("stunEvents")
                : new JsonObject();
        for (StunType type : StunType.values()) {
            String key = type.name().toLowerCase(Locale.ROOT);
            // A missing key, or a key holding a single object, gives a detached array that is
            // attached by the add action.
            JsonArray events = stunEvents.has(key) && stunEvents.get(key).isJsonArray()
                    ? stunEvents.getAsJsonArray(key)
                    : new JsonArray();
            // A single event object is shown as the first row and kept when an event is added.
            if (stunEvents.has(key) && stunEvents.get(key).isJsonObject()) events.add(stunEvents.get(key));
            // The fold flag is true when the key is not in expanded, and the count comes from the
            // events array as built.
            currentY = addFoldHeader(
                    Component.m_237110_("config.combat_evolution.datapack_counted_section",
                            optionLabel("stunType", key), CEDatapackEditorData.eventCount(events)),
                    !expanded.contains(key),
                    () -> {
                        // add returns false when the key is already present, so one call both
                        // opens and closes the section.
                        if (!expanded.add(key)) expanded.remove(key);
                        f_96541_.m_91152_(this);
                    },
                    currentY);
            if (expanded.contains(key)) {
                int sectionTop = currentY;
                currentY += 2;
                if (events.isEmpty()) {
                    currentY = addHint(
                            Component.m_237115_("config.combat_evolution.datapack_hint.no_stun_events"),
                            currentY);
                }
                for (int index = 0; index < events.size(); index++) {
                    // Entries that are not objects are skipped but still use up an index, so row
                    // numbers match array positions.
                    if (!events.get(index).isJsonObject()) continue;
                    int position = index;
                    currentY = addCommandRow(events.get(index).getAsJsonObject(), index + 1, currentY, () -> {
                        // Removal shifts later entries down; then an emptied array removes its
                        // key, and an emptied stunEvents is removed from group.
                        events.remove(position);
                        if (events.isEmpty()) stunEvents.remove(key);
                        if (stunEvents.size() == 0) group.remove("stunEvents");
                        f_96541_.m_91152_(this);
                    });
                }
                // The new event defaults to onTarget false and an empty command. Re-adding events
                // and stunEvents attaches detached containers and turns a single-object key into
                // an array.
                currentY = addAction(Component.m_237115_("config.combat_evolution.datapack_add_stun_event"), currentY,
                        200, true, () -> {
                            JsonObject event = new JsonObject();
                            event.addProperty("onTarget", false);
                            event.addProperty("command", "");
                            events.add(event);
                            stunEvents.add(key, events);
                            group.add("stunEvents", stunEvents);
                            f_96541_.m_91152_(this);
                        });
                addBorder(sectionTop, currentY);
            }
            currentY += 4;
        }
        return currentY;
    }

    private int addCommandRow(JsonObject event, int number, int y, Runnable remove) {
        int rowPadding = 10;
        int innerGap = 4;
        int removeWidth = 22;
        int x = innerX + rowPadding;
        // Example: innerWidth 400 gives width 380; with indexWidth 24 and executorNatural 100, the
        // space left is 380 − 24 − 100 − 22 − 12 = 222, which is not below 180, so the row stays
        // on one line and commandWidth is 222.
        int width = Math.max(1, innerWidth - rowPadding * 2);
        int indexWidth = Math.max(24, f_96547_.m_92895_("#" + number) + 8);
        // Sized for the wider of the two executor labels, so the button does not resize when
        // toggled.
        int executorNatural = Math.max(f_96547_.m_92852_(executorLabel("false")),
                f_96547_.m_92852_(executorLabel("true"))) + 12;
        int remaining = width - indexWidth - removeWidth - innerGap * 2;
        int executorWidth = Math.min(executorNatural, Math.max(1, remaining));
        // Under 180 units of room for the command, the field moves 24 lower and spans the full row
        // width.
        boolean vertical = width - indexWidth - executorWidth - removeWidth - innerGap * 3 < 180;
        int controlY = y + 4;
        int removeX = x + width - removeWidth;
        int executorX = removeX - innerGap - executorWidth;
        int commandX = vertical ? x : x + indexWidth + innerGap;
        int commandY = controlY + (vertical ? 24 : 0);
        int commandWidth = vertical ? width : Math.max(1, executorX - innerGap - commandX);
        Component entryLabel = Component.m_237110_("config.combat_evolution.datapack_command_entry",
                number);

        addText(Component.m_237113_("#" + number), x + 2, controlY + 6, 0xFF8BE2FF);

        Field commandField = Field.text("command", "");
        EditBox command = new EditBox(f_96547_, commandX, commandY, commandWidth, 20, entryLabel);
        command.m_94199_(32767);
        command.m_257771_(Component.m_237115_("config.combat_evolution.datapack_field.command"));
        command.m_94144_(readValue(event, commandField));
        CEDatapackHelp.attach(command, CEDatapackHelp.field(event, "command"));
        // Edits write straight into event, which is shared with group.
        command.m_94151_(value -> writeValue(event, commandField, value));
        addContentWidget(command);

        Field executorField = Field.bool("onTarget", false);
        // The action starts empty because the toggle must refer to executor, which only exists
        // after construction.
        CEDatapackButton executor = new CEDatapackButton(executorX, controlY, executorWidth, 20,
                executorLabel(readValue(event, executorField)), false, () -> { });
        CEDatapackHelp.attach(executor, CEDatapackHelp.field(event, "onTarget"));
        executor.setAction(() -> {
            // The stored value is read again on each click; anything that does not parse as true
            // flips to true.
            String selected = Boolean.toString(!Boolean.parseBoolean(readValue(event, executorField)));
            writeValue(event, executorField, selected);
            executor.m_93666_(executorLabel(selected));
        });
        addContentWidget(executor);

        CEDatapackButton delete = new CEDatapackButton(removeX, controlY, removeWidth, 20,
                Component.m_237113_("x"), false, remove);
        CEDatapackHelp.hint(delete, Component.m_237110_("config.combat_evolution.datapack_list_remove",
                entryLabel));
        addContentWidget(delete);

        // The row ends 3 below the lower control, and the next row starts 3 further down.
        int rowBottom = commandY + 20 + 3;
        addItemBorder(y, rowBottom);
        return rowBottom + 3;
    }

    private static Component executorLabel(String value) {
        return Component.m_237110_("config.combat_evolution.datapack_command_executor",
                optionLabel("onTarget", value));
    }
}
