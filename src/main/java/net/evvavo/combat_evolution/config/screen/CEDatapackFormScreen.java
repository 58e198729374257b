package net.evvavo.combat_evolution.config.screen;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Edits a few properties of one JSON object as a form. Edits stay in this screen until Done, and
 * reach the object only when the validator accepts them.
 */
@OnlyIn(Dist.CLIENT)
final class CEDatapackFormScreen extends CEBehaviorLayoutScreen {
    private final JsonObject target;
    private final List<Field> fields;
    private final Function<JsonObject, Component> validator;
    /** The edited values as text, by field key. They outlive rebuilds and the option picker. */
    private final Map<String, String> values = new LinkedHashMap<>();
    private Component error;

    CEDatapackFormScreen(Screen parent, JsonObject target, Component title, List<Field> fields, Function<JsonObject, Component> validator) {
        super(parent, title);
        this.target = target;
        this.fields = fields;
        this.validator = validator;
        fields.forEach(field -> values.put(field.key, readValue(target, field)));
    }

    private static Component label(Field field) {
        return Component.m_237115_("config.combat_evolution.datapack_field." + field.key);
    }

    @Override
    protected int buildContent(int y) {
        // Labels get a third of the width, at most 160 px.
        int labelWidth = Math.min(160, innerWidth / 3);
        int controlX = innerX + labelWidth + 6;
        int controlWidth = Math.max(1, innerWidth - labelWidth - 6);
        for (Field field : fields) {
            String key = field.key;
            addText(label(field), innerX, y + 6, 0xFFB7C8D8);
            if (field.kind == Field.Kind.TEXT || field.kind == Field.Kind.DECIMAL) {
                EditBox box = new EditBox(f_96547_, controlX, y, controlWidth, 20, label(field));
                box.m_94199_(32767);
                box.m_94144_(values.get(key));
                // A decimal that does not parse shows red, and Done refuses it.
                Consumer<String> responder = value -> {
                    values.put(key, value);
                    box.m_94202_(valid(field, value) ? 0xFFE0E0E0 : 0xFFFF8585);
                };
                responder.accept(values.get(key));
                box.m_94151_(responder);
                CEDatapackHelp.attach(addContentWidget(box), CEDatapackHelp.field(target, key));
            } else {
                CEDatapackButton button = addContentWidget(new CEDatapackButton(controlX, y, controlWidth, 20,
                        optionLabel(key, values.get(key)), false, () -> choose(field)));
                CEDatapackHelp.attach(button, CEDatapackHelp.field(target, key));
            }
            y += 24;
        }
        if (error != null) y = addLines(error, y + 2, 0xFFFF8585);
        return y;
    }

    private static boolean valid(Field field, String value) {
        if (field.kind != Field.Kind.DECIMAL) return true;
        try {
            return Double.isFinite(Double.parseDouble(value.trim()));
        } catch (NumberFormatException exception) {
            return false;
        }
    }

    /** A bool flips. A select opens the option picker, which comes back here with the value. */
    private void choose(Field field) {
        String value = values.get(field.key);
        if (field.kind == Field.Kind.BOOL) {
            values.put(field.key, Boolean.toString(!Boolean.parseBoolean(value)));
            m_232761_();
            return;
        }
        f_96541_.m_91152_(new CEDatapackOptionSelectionScreen(this, label(field), field.options, value,
                selected -> values.put(field.key, selected), option -> optionLabel(field.key, option),
                Component.m_237115_("config.combat_evolution.datapack_option_search_hint")));
    }

    @Override
    protected Component backLabel() {
        return Component.m_237115_("config.combat_evolution.cancel");
    }

    @Override
    protected void addFooter(int x, int y, int width) {
        m_142416_(new CEDatapackButton(x, y, width, 20, Component.m_237115_("config.combat_evolution.done"), true, this::done));
    }

    /**
     * Writes the values into a copy for the validator. Only an empty answer copies them into the
     * target and leaves; any other answer is shown in red and the form stays.
     */
    private void done() {
        JsonObject updated = target.deepCopy();
        for (Field field : fields) {
            if (!valid(field, values.get(field.key))) {
                error = Component.m_237110_("config.combat_evolution.datapack_invalid_number", label(field));
                m_232761_();
                return;
            }
            writeValue(updated, field, values.get(field.key));
        }
        Component message = validator.apply(updated);
        if (!message.getString().isEmpty()) {
            error = message;
            m_232761_();
            return;
        }
        // A missing key whose value was left at the default stays missing.
        for (Field field : fields) {
            if (target.has(field.key) || !values.get(field.key).equals(readValue(target, field))) {
                target.add(field.key, updated.get(field.key));
            }
        }
        m_7379_();
    }
}
