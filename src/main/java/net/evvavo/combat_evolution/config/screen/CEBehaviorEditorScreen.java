package net.evvavo.combat_evolution.config.screen;

import com.google.gson.JsonObject;

import java.util.function.DoubleConsumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The shared rows of the root and behavior editors: labelled boxes and choices that write straight
 * into the JSON, and the list of child behaviors.
 */
@OnlyIn(Dist.CLIENT)
abstract class CEBehaviorEditorScreen extends CEBehaviorLayoutScreen {
    protected final JsonObject root;
    protected final JsonObject document;

    CEBehaviorEditorScreen(Screen parent, Component title, JsonObject root, JsonObject document) {
        super(parent, title);
        this.root = root;
        this.document = document;
    }

    static Component fieldLabel(String key) {
        return Component.m_237115_("config.combat_evolution.datapack_field." + key);
    }

    static Component counted(Component label, int count) {
        return Component.m_237110_("config.combat_evolution.datapack_counted_section", label, count);
    }

    /**
     * Labels take a third of the width, at most 160 px, as in the form screen. The control keeps
     * 10 px clear of the right edge so rows inside an item border line up.
     */
    private int controlX() {
        return innerX + Math.min(160, innerWidth / 3);
    }

    private int controlWidth() {
        return Math.max(1, innerX + innerWidth - 10 - controlX());
    }

    /**
     * A labelled box. accept stores the text and returns false to refuse it; a refused text leaves
     * the JSON as it was and turns the box red until the next accepted text.
     */
    protected int addInput(String key, String value, Component help, Predicate<String> accept, int y) {
        addText(fieldLabel(key), innerX + 12, y + 6, 0xFFB7C8D8);
        EditBox box = new EditBox(f_96547_, controlX(), y, controlWidth(), 20, fieldLabel(key));
        box.m_94199_(32767);
        box.m_94144_(value);
        CEDatapackHelp.attach(box, help);
        box.m_94151_(raw -> {
            boolean accepted = accept.test(raw);
            box.m_94202_(accepted ? 0xFFE0E0E0 : 0xFFFF8585);
            if (accepted) CEDatapackHelp.attach(box, help);
            else CEDatapackHelp.validation(box, help, Component.m_237110_("config.combat_evolution.datapack_invalid_number", fieldLabel(key)));
        });
        addContentWidget(box);
        return y + 24;
    }

    /** A labelled button showing the current value; pressing it flips or picks the value. */
    protected int addChoice(String key, Component value, Component help, Runnable action, int y) {
        addText(fieldLabel(key), innerX + 12, y + 6, 0xFFB7C8D8);
        CEDatapackHelp.attach(addContentWidget(new CEDatapackButton(controlX(), y, controlWidth(), 20, value, false, action)), help);
        return y + 24;
    }

    /** A box for a finite decimal, showing the stored text or the fallback. */
    protected int addNumber(JsonObject target, String key, String fallback, int y) {
        return addInput(key, CEBehaviorGroupData.text(target, key, fallback), CEDatapackHelp.field(target, key),
                raw -> decimal(raw, value -> target.addProperty(key, value)), y);
    }

    /** Writes the text as a number only if it is a finite decimal. */
    static boolean decimal(String raw, DoubleConsumer write) {
        try {
            double value = Double.parseDouble(raw.trim());
            if (!Double.isFinite(value)) return false;
            write.accept(value);
            return true;
        } catch (NumberFormatException exception) {
            return false;
        }
    }

    /** A small button at the right end of a row, e.g. the "x" of an entry. */
    protected CEDatapackButton addRowButton(Component label, int right, int width, int y, Runnable action) {
        return addContentWidget(new CEDatapackButton(right - width, y, width, 20, label, false, action));
    }

    /**
     * Lists the behavior nodes under key, each with edit and remove, then an add button that opens
     * the new node at once. Nodes without a name show their 1-based position.
     */
    protected int addNodes(JsonObject owner, String key, int y) {
        y = addHeading(counted(fieldLabel(key), CEBehaviorGroupData.entries(owner, key).size()), y);
        for (CEBehaviorGroupData.Entry entry : CEBehaviorGroupData.entries(owner, key)) {
            JsonObject node = entry.value();
            Component name = Component.m_237113_(CEBehaviorGroupData.text(node, "behaviorName", "#" + entry.number()));
            addText(name, innerX + 14, y + 8, 0xFFF1F5F9);
            int right = innerX + innerWidth - 10;
            CEDatapackHelp.hint(addRowButton(Component.m_237113_("x"), right, 22, y + 2, () -> {
                CEBehaviorGroupData.remove(owner, key, node);
                m_232761_();
            }), Component.m_237110_("config.combat_evolution.datapack_list_remove", name));
            addRowButton(Component.m_237115_("config.combat_evolution.datapack_list_edit"), right - 28, 56, y + 2,
                    () -> f_96541_.m_91152_(new CEBehaviorNodeScreen(this, node, root, document)));
            addItemBorder(y, y + 24);
            y += 27;
        }
        return addAction(Component.m_237115_("config.combat_evolution.datapack_add_behavior"), y, 200, true, () -> {
            JsonObject node = new JsonObject();
            CEBehaviorGroupData.writableArray(owner, key).add(node);
            f_96541_.m_91152_(new CEBehaviorNodeScreen(this, node, root, document));
        });
    }
}
