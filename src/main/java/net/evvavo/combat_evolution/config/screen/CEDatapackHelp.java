/*
 * Resolves help texts from translation keys under one prefix and keeps per-widget help and error
 * texts in weak maps, so entries go away with their widgets. It also builds the help on/off toggle
 * buttons and draws one tooltip per screen. `attach`, `validation` and `hint` register texts.
 * `render` then picks the topmost hovered widget's text, or the area help, and hands it to the
 * screen's tooltip. A toggle press flips the config value, saves it, clears every popup and
 * relabels every live toggle.
 */
package net.evvavo.combat_evolution.config.screen;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.evvavo.combat_evolution.config.CEClientConfig;

@OnlyIn(Dist.CLIENT)
final class CEDatapackHelp {

    private static final String PREFIX = "config.combat_evolution.datapack_help.";
    /**
     * Weak keys, so help registered for a discarded widget is dropped with it.
     */
    private static final Map<AbstractWidget, HelpContent> CONTENT = new WeakHashMap<>();
    private static final Set<CEDatapackButton> TOGGLES = Collections.newSetFromMap(new WeakHashMap<>());
    private static final Map<Screen, CEDatapackTooltip> POPUPS = new WeakHashMap<>();

    private CEDatapackHelp() {
    }

    static Component text(String key) {
        // Returns null when the key has no translation; callers treat null as "no help".
        return I18n.m_118936_(PREFIX + key) ? Component.m_237115_(PREFIX + key) : null;
    }

    static Component condition(String id) {
        Component help = text("condition." + id.replace(':', '.'));
        return help != null ? help : Component.m_237110_("config.combat_evolution.datapack_help.condition.unknown", id);
    }

    static Component option(String value) {
        // Values containing ':' are treated as condition ids, and others as event keys.
        if (value.contains(":")) return text("condition." + value.replace(':', '.'));
        return text("event." + value);
    }

    static Component field(JsonObject target, String key) {
        String type = CEBehaviorGroupData.text(target, "type", "");
        if (key.equals("type")) {
            if (type.contains(":")) return condition(type);
            // For a namespaced type the condition's own help is used. Otherwise SUCCESS, BLOCKED
            // and MISSED pick the hit-type help and any other value picks the time-type help.
            return text("field." + (type.equals("SUCCESS") || type.equals("BLOCKED") || type.equals("MISSED") ? "hitType" : "timeType"));
        }
        if (key.equals("min") || key.equals("max")) {
            if (type.contains("distance")) return text("field.distance_" + key);
            if (type.contains("angle")) return text("field.angle_" + key);
            // A min or max on a type that matches none of these falls through to the generic
            // "field.min" or "field.max" key below.
            if (type.endsWith("phase_between") || type.endsWith("attack_level")) return text("field.integer_" + key);
        }
        if (key.equals("interruptedWindow")) {
            // Without an `interruptType` the node is read as TIME.
            return text("field." + (CEBehaviorGroupData.text(target, "interruptType", "TIME").equalsIgnoreCase("LEVEL") ? "interruptedLevels" : "interruptedWindow"));
        }
        // Example: key "a.b" looks up "config.combat_evolution.datapack_help.field.a_b".
        return text("field." + key.replace('.', '_'));
    }

    /**
     * Maps a label's translation key to its help key. For example,
     * "config.combat_evolution.datapack_field.min" maps to "field.min". Keys outside
     * "config.combat_evolution." and non-translatable labels give null.
     */
    static Component label(Component label) {
        if (label.m_214077_() instanceof TranslatableContents contents) {
            String key = contents.m_237508_();
            String base = "config.combat_evolution.";
            if (!key.startsWith(base)) return null;
            String suffix = key.substring(base.length());
            // Counted sections use the help of the wrapped section label
            if (suffix.equals("datapack_counted_section") && contents.m_237523_().length > 0 && contents.m_237523_()[0] instanceof Component section) {
                Component help = label(section);
                if (help != null) return help;
            }
            if (suffix.startsWith("datapack_field.")) return text("field." + suffix.substring("datapack_field.".length()));
            if (suffix.startsWith("datapack_behavior_type.")) return text("behavior." + suffix.substring("datapack_behavior_type.".length()));
            if (suffix.startsWith("datapack_condition.")) return text("condition." + suffix.substring("datapack_condition.".length()));
            if (suffix.startsWith("datapack_event_key.")) return text("event." + suffix.substring("datapack_event_key.".length()));
            return text("ui." + suffix);
        }
        return null;
    }

    static boolean enabled() {
        return CEClientConfig.SHOW_DATAPACK_HELP.get();
    }

    static void attach(AbstractWidget widget, Component help) {
        validation(widget, help, null);
    }

    static void validation(AbstractWidget widget, Component help, Component error) {
        // Passing both texts as null unregisters the widget.
        if (help == null && error == null) CONTENT.remove(widget);
        else CONTENT.put(widget, new HelpContent(help, error));
        widget.m_257544_(null);
    }

    static void hint(AbstractWidget widget, Component hint) {
        validation(widget, null, hint);
    }

    private static Component content(HelpContent entry) {
        // An error is always shown, even with help turned off. The help text is added after a
        // newline only when help is enabled.
        if (entry.error == null) return enabled() ? entry.help : null;
        return entry.error.m_6881_().m_7220_(enabled() && entry.help != null ? Component.m_237113_("\n").m_7220_(entry.help) : Component.m_237119_());
    }

    private record HelpContent(Component help, Component error) {}

    static int toggleWidth(int panelWidth) {
        // A third of the panel width, capped at 86 and never below 1; for example, 388 gives 86
        // and 150 gives 50.
        return Math.max(1, Math.min(86, panelWidth / 3));
    }

    private static Component toggleLabel() {
        return Component.m_237110_("config.combat_evolution.datapack_help.toggle", Component.m_237115_("config.combat_evolution." + (enabled() ? "on" : "off")));
    }

    static CEDatapackButton toggle(int left, int top, int panelWidth) {
        int buttonWidth = toggleWidth(panelWidth);
        CEDatapackButton button = new CEDatapackButton(left + panelWidth - buttonWidth - 10, top + 4, buttonWidth, 18, toggleLabel(), enabled(), () -> {
            // Flips and saves the setting, then clears all open popups and relabels every live
            // toggle, so toggles on other screens stay in step.
            CEClientConfig.SHOW_DATAPACK_HELP.set(!enabled());
            CEClientConfig.CLIENT_SPEC.save();
            POPUPS.values().forEach(CEDatapackTooltip::clear);
            TOGGLES.forEach(toggle -> {
                toggle.m_93666_(toggleLabel());
                toggle.setPrimary(enabled());
            });
        });
        TOGGLES.add(button);
        return button;
    }

    static void drawTitle(GuiGraphics graphics, Font font, Component title, int left, int panelWidth, int y) {
        // The width left beside the toggle and 36 px of margins. At panelWidth 388 that is 266 px,
        // centred at left + 145.
        int available = Math.max(1, panelWidth - toggleWidth(panelWidth) - 36);
        graphics.m_280137_(font, font.m_92834_(title.getString(), available), left + 12 + available / 2, y, 0xFFF1F5F9);
    }

    static Component withTitle(Component title, Component help) {
        // Returns null when there is no help, so a title is never shown alone.
        return help == null ? null : title.m_6881_().m_130946_("\n").m_7220_(help);
    }

    static void render(Screen screen, GuiGraphics graphics, Font font, int mouseX, int mouseY) {
        render(screen, graphics, font, mouseX, mouseY, null, false, widget -> true);
    }

    static void render(Screen screen, GuiGraphics graphics, Font font, int mouseX, int mouseY, Component areaHelp, boolean always, Predicate<AbstractWidget> allowed) {
        // The area help appears when help is enabled, or when `always` forces it.
        Component help = always || enabled() ? areaHelp : null;
        List<? extends GuiEventListener> children = screen.m_6702_();
        // The topmost visible widget under the mouse decides the help text
        for (int index = children.size() - 1; index >= 0; index--) {
            // The scan stops at the first visible, hovered, allowed widget, even one with no
            // entry, so area help shows through widgets that have no help of their own.
            if (!(children.get(index) instanceof AbstractWidget widget) || !widget.f_93624_ || !widget.m_5953_(mouseX, mouseY) || !allowed.test(widget)) continue;
            HelpContent entry = CONTENT.get(widget);
            if (entry != null) help = content(entry);
            break;
        }
        // One tooltip per screen, created on first use and dropped with the screen.
        POPUPS.computeIfAbsent(screen, ignored -> new CEDatapackTooltip())
                .render(graphics, font, help, mouseX, mouseY, screen.f_96543_, screen.f_96544_);
    }
}
