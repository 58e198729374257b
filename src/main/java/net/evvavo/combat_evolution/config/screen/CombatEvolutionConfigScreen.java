/*
 * Shows the client settings panel, where a toggle and a number box write their values into the
 * client config and save it at once, and a button opens the behavior document editor. The document
 * is read from the game directory the first time the editor is opened and kept in memory. Each
 * later rebuild of this screen, such as coming back from the editor, normalises it and writes the
 * whole file back.
 */
package net.evvavo.combat_evolution.config.screen;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.evvavo.combat_evolution.config.CEClientConfig;

import org.jetbrains.annotations.NotNull;

/**
 * The mod's entry in the config list: the client switches, and the way into the datapack editor.
 * Every change is saved at once.
 */
@OnlyIn(Dist.CLIENT)
public class CombatEvolutionConfigScreen extends Screen {
    /** The behavior document, relative to the game directory. */
    static final String DOCUMENT_FILE = "config/combat_evolution-behaviors.json";

    private final Screen parent;
    /**
     * Null until the editor is opened. Once loaded, every return to this screen writes it back.
     */
    private JsonObject document;
    private int left;
    private int top;
    private int panelWidth;

    public CombatEvolutionConfigScreen(Screen parent) {
        super(Component.m_237115_("config.combat_evolution.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Coming back from the editor: integer lists are normalised before the file is written.
        if (document != null) {
            // Runs on every rebuild once a document is loaded, so a window resize also rewrites
            // the file.
            CEDatapackEditorData.normalizeIntegerLists(document);
            writeDocument(document);
        }
        // For example, a 320 px wide screen gives panelWidth 304, left 8 and controls starting at
        // x 160, 140 px wide, over the right half of the inner area.
        panelWidth = Math.max(1, Math.min(420, f_96543_ - 16));
        left = (f_96543_ - panelWidth) / 2;
        top = Math.min(8, Math.max(0, f_96544_ / 12));
        int innerX = left + 12;
        int innerWidth = Math.max(1, panelWidth - 24);
        int controlX = innerX + innerWidth / 2;
        int controlWidth = Math.max(1, innerWidth - innerWidth / 2);
        m_142416_(CEDatapackHelp.toggle(left, top, panelWidth));

        // The action is set afterwards because it has to refer to the button itself.
        CEDatapackButton shake = m_142416_(new CEDatapackButton(controlX, top + 36, controlWidth, 20, onOff(CEClientConfig.ENABLE_SCREEN_SHAKE.get()),
                CEClientConfig.ENABLE_SCREEN_SHAKE.get(), () -> { }));
        shake.setAction(() -> {
            CEClientConfig.ENABLE_SCREEN_SHAKE.set(!CEClientConfig.ENABLE_SCREEN_SHAKE.get());
            // Saved on each click, so the setting persists even if the screen is left some other
            // way.
            CEClientConfig.CLIENT_SPEC.save();
            shake.m_93666_(onOff(CEClientConfig.ENABLE_SCREEN_SHAKE.get()));
            // The button shows the primary colour while shake is on.
            shake.setPrimary(CEClientConfig.ENABLE_SCREEN_SHAKE.get());
        });
        CEDatapackHelp.attach(shake, CEDatapackHelp.label(Component.m_237115_("config.combat_evolution.screen_shake")));

        // A value that is not a number in range turns the box red and leaves the setting as it was.
        Component strengthLabel = Component.m_237115_("config.combat_evolution.screen_shake_strength");
        EditBox strength = new EditBox(f_96547_, controlX, top + 62, controlWidth, 20, strengthLabel);
        // Sixteen characters are enough for any value in range.
        strength.m_94199_(16);
        strength.m_94144_(String.valueOf(CEClientConfig.SCREEN_SHAKE_STRENGTH.get()));
        // Runs on each edit; only a value that parses and lies in 0..MAX_SCREEN_SHAKE_STRENGTH is
        // stored and saved.
        strength.m_94151_(raw -> {
            try {
                double value = Double.parseDouble(raw);
                // Non-finite and out-of-range values are thrown so they take the same red path as
                // text that is not a number; for example "-1" turns the box red.
                if (!Double.isFinite(value) || value < 0.0 || value > CEClientConfig.MAX_SCREEN_SHAKE_STRENGTH) throw new NumberFormatException();
                CEClientConfig.SCREEN_SHAKE_STRENGTH.set(value);
                CEClientConfig.CLIENT_SPEC.save();
                strength.m_94202_(0xffe0e0e0);
            } catch (NumberFormatException exception) {
                strength.m_94202_(0xffff8585);
            }
        });
        CEDatapackHelp.attach(strength, CEDatapackHelp.label(strengthLabel));
        m_142416_(strength);

        Component editorLabel = Component.m_237115_("config.combat_evolution.datapack_editor");
        CEDatapackButton editor = m_142416_(new CEDatapackButton(innerX, top + 96, innerWidth, 20, editorLabel, true, () -> { }));
        // A file that is not a JSON object is neither opened nor written; the button turns red instead.
        editor.setAction(() -> {
            // Read only once; later openings reuse the in-memory document, so edits made so far
            // carry over.
            if (document == null) document = readDocument();
            if (document != null) f_96541_.m_91152_(new CEBehaviorGroupsScreen(this, document));
            else {
                // The document stays null, so a later click tries the read again.
                editor.setDanger(true);
                CEDatapackHelp.validation(editor, CEDatapackHelp.label(editorLabel), Component.m_237110_("config.combat_evolution.datapack_document_invalid", DOCUMENT_FILE));
            }
        });
        CEDatapackHelp.attach(editor, CEDatapackHelp.label(editorLabel));
        // 100 px wide, its right edge 12 px inside the panel, within the 160 px panel drawn below.
        m_142416_(new CEDatapackButton(left + panelWidth - 112, top + 130, 100, 20, Component.m_237115_("config.combat_evolution.done"), false, this::m_7379_));
    }

    private static Component onOff(boolean enabled) {
        return Component.m_237110_("config.combat_evolution.screen_shake", Component.m_237115_("config.combat_evolution." + (enabled ? "on" : "off")));
    }

    private Path documentPath() {
        // Resolved against the game directory each time, so reads and writes always use the same
        // location.
        return f_96541_.f_91069_.toPath().resolve(DOCUMENT_FILE);
    }

    /** A missing file gives an empty document; it is created on the first write. A file that is not a JSON object gives null. */
    private JsonObject readDocument() {
        Path path = documentPath();
        // The empty document is only written when this screen is rebuilt after the editor.
        if (!Files.exists(path)) return new JsonObject();
        try {
            JsonElement parsed = JsonParser.parseString(Files.readString(path, StandardCharsets.UTF_8));
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (JsonParseException | CharacterCodingException exception) {
            return null;
        } catch (IOException exception) {
            // Any other read error leaves this method as an unchecked exception instead of being
            // shown on the button.
            throw new UncheckedIOException("无法读取行为文件: " + path, exception);
        }
    }

    private void writeDocument(JsonObject value) {
        Path path = documentPath();
        try {
            // Creates the config folder on the first write if it is missing.
            Files.createDirectories(path.getParent());
            // Replaces the whole file with the pretty-printed document.
            Files.writeString(path, new GsonBuilder().setPrettyPrinting().create().toJson(value), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            throw new UncheckedIOException("无法写入行为文件: " + path, exception);
        }
    }

    @Override
    public void m_7379_() {
        // Returns to the screen that opened this one.
        if (f_96541_ != null) f_96541_.m_91152_(parent);
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        // A fixed 160 px panel, tall enough for the Done button at top + 130.
        graphics.m_280509_(left, top, left + panelWidth, top + 160, 0xF0161D27);
        graphics.m_280509_(left, top, left + panelWidth, top + 1, 0xFF526477);
        CEDatapackHelp.drawTitle(graphics, f_96547_, f_96539_, left, panelWidth, top + 11);
        // Labels sit 6 px below the top of their controls, in line with the controls' text.
        graphics.m_280430_(f_96547_, Component.m_237115_("config.combat_evolution.screen_shake_label"), left + 12, top + 42, 0xFFB9CEDF);
        graphics.m_280430_(f_96547_, Component.m_237115_("config.combat_evolution.screen_shake_strength"), left + 12, top + 68, 0xFFB9CEDF);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // Help is drawn last so it appears above every widget.
        CEDatapackHelp.render(this, graphics, f_96547_, mouseX, mouseY);
    }
}
