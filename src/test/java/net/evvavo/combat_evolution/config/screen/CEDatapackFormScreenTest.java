/*
 * Checks the parts the group screens build on: the form screen that edits a JSON object through a
 * list of fields, CEBehaviorLayoutScreen's static readValue, writeValue and optionLabel, and the
 * scrollbar's press, drag and release handling. In the form test, typed values reach the target
 * only when every field parses and the validator returns an empty component, and cancel discards
 * them. The scrollbar is set up through its press arguments, and the test reads scroll values
 * through a callback.
 */
package net.evvavo.combat_evolution.config.screen;

import static net.evvavo.combat_evolution.config.screen.CEBehaviorLayoutScreen.readValue;
import static net.evvavo.combat_evolution.config.screen.CEBehaviorLayoutScreen.writeValue;
import static net.evvavo.combat_evolution.config.screen.ScreenDriver.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import host.Host;
import net.evvavo.combat_evolution.config.screen.CEBehaviorLayoutScreen.Field;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules the group screens rest on: the form, field values and the scrollbar. */
class CEDatapackFormScreenTest {
    /**
     * The fields are a select with default IN_TIME and three options, a decimal, a boolean and a
     * text field, which the form lays out in this order.
     */
    private static final List<Field> FIELDS = List.of(Field.select("type", "IN_TIME", "IN_TIME", "BETWEEN_TIMES", "TICK"),
            Field.decimal("timeStart", 0.0), Field.bool("onTarget", false), Field.text("command", ""));

    @BeforeAll
    static void start() {
        Host.start();
    }

    /**
     * The validator gets the updated object and returns a message; an empty component accepts it,
     * and any start past 1.0 s is refused with "too late".
     */
    private static Screen openForm(JsonObject target) {
        Screen parent = open(new Screen(Component.m_237113_("parent")) { });
        open(new CEDatapackFormScreen(parent, target, Component.m_237113_("Event"), FIELDS,
                updated -> updated.get("timeStart").getAsDouble() > 1.0 ? Component.m_237113_("too late") : Component.m_237119_()));
        return parent;
    }

    @Test
    void formWritesOnlyWhatTheValidatorAcceptsAndCancelKeepsTarget() {
        JsonObject event = JsonParser.parseString("{\"type\":\"IN_TIME\",\"timeStart\":0.5}").getAsJsonObject();
        Screen parent = openForm(event);
        shot("form");
        Screen form = screen();
        type(boxes().get(0), "2");
        click(t("done"));
        assertSame(form, screen());
        // The refused form stays open and paints the validator's message; an unparsable number is
        // reported with the field's name instead, and the event is unchanged in both cases.
        assertTrue(paint(0, 0).contains("too late"));
        type(boxes().get(0), "x");
        click(t("done"));
        assertTrue(paint(0, 0).contains(t("datapack_invalid_number", t("datapack_field.timeStart"))));
        assertEquals("{\"type\":\"IN_TIME\",\"timeStart\":0.5}", event.toString());

        type(boxes().get(0), "0.75");
        click(t("datapack_option.onTarget.false"));
        // The third type option is TICK; picking it returns to the form instead of closing it.
        click(t("datapack_option.type.IN_TIME"));
        pick("", 2);
        assertSame(form, screen());
        click(t("done"));
        assertSame(parent, screen());
        // The command was left at its default while missing, so it stays missing.
        assertEquals("{\"type\":\"TICK\",\"timeStart\":0.75,\"onTarget\":true}", event.toString());

        openForm(event);
        click(t("datapack_option.onTarget.true"));
        // Cancel drops the edits made in the reopened form.
        type(boxes().get(1), "say");
        click(t("cancel"));
        assertEquals("{\"type\":\"TICK\",\"timeStart\":0.75,\"onTarget\":true}", event.toString());
    }

    @Test
    void fieldsReadDefaultsAndWriteTypedValues() {
        JsonObject target = JsonParser.parseString("{\"n\":3,\"s\":null,\"b\":\"true\"}").getAsJsonObject();
        // Missing keys and JSON null read as the field's default; the number 3 reads as 3.0 and
        // the string "true" reads as true.
        assertEquals("true", readValue(target, Field.bool("missing", true)));
        assertEquals("d", readValue(target, Field.text("s", "d")));
        assertEquals("3.0", readValue(target, Field.decimal("n", 0.0)));
        assertEquals("true", readValue(target, Field.bool("b", false)));

        // Each field writes its own JSON type: a boolean, a number parsed from " 1.5" with its
        // space dropped, and strings for the select and for the text "7".
        writeValue(target, Field.bool("b", false), "false");
        writeValue(target, Field.decimal("d", 0.0), " 1.5");
        writeValue(target, Field.select("t", "IN_TIME", "IN_TIME", "TICK"), "TICK");
        writeValue(target, Field.text("c", ""), "7");
        // An unparsable decimal throws and leaves n at 3.
        assertThrows(NumberFormatException.class, () -> writeValue(target, Field.decimal("n", 0.0), "abc"));
        assertEquals("{\"n\":3,\"s\":null,\"b\":false,\"d\":1.5,\"t\":\"TICK\",\"c\":\"7\"}", target.toString());

        // A translated option shows its label, and an option with no translation shows its raw
        // value.
        assertEquals("Knockdown", CEBehaviorLayoutScreen.optionLabel("stunType", "knockdown").getString());
        assertEquals("CUSTOM", CEBehaviorLayoutScreen.optionLabel("type", "CUSTOM").getString());
    }

    @Test
    void scrollbarPressDragAndReleaseClampTheScroll() {
        // 40 rows, 10 visible, on a 120 px track: a 30 px thumb with 90 px of travel for 30 rows.
        CEDatapackScrollbar bar = new CEDatapackScrollbar();
        int[] scroll = {0};
        // Refused presses: all 10 rows fit so there is nothing to scroll, a press at x 70 is
        // refused, button 1 is ignored, and a drag without a press does nothing.
        assertFalse(bar.press(50, 150, 0, 50, 100, 220, 10, 10, 0, value -> scroll[0] = value));
        assertFalse(bar.press(70, 150, 0, 50, 100, 220, 40, 10, 0, value -> scroll[0] = value));
        assertFalse(bar.press(50, 150, 1, 50, 100, 220, 40, 10, 0, value -> scroll[0] = value));
        assertFalse(bar.drag(150, 0, value -> scroll[0] = value));

        // A track press centres the thumb on the pointer: (175 - 15 - 100) * 30 / 90 = 20.
        assertTrue(bar.press(51, 175, 0, 50, 100, 220, 40, 10, 0, value -> scroll[0] = value));
        assertEquals(20, scroll[0]);
        // Dragging far past either end clamps the scroll to the range 0..30.
        assertTrue(bar.drag(400, 0, value -> scroll[0] = value));
        assertEquals(30, scroll[0]);
        assertTrue(bar.drag(-50, 0, value -> scroll[0] = value));
        assertEquals(0, scroll[0]);
        // Only the first release after a press reports handled, and drags after it do nothing.
        assertTrue(bar.release(0));
        assertFalse(bar.release(0));
        assertFalse(bar.drag(150, 0, value -> scroll[0] = value));
    }
}
