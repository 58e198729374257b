/*
 * Drives the mod's client config screen inside the running host and checks the effect on
 * CEClientConfig and on files in the game directory. open() builds the screen through the mod
 * container's IConfigScreenFactory and hands it to MC. widget() and click() then act on whatever
 * screen MC holds at that moment, found by label text. The datapack editor tests check that a
 * valid document gains a behavior set and is written back on return, while broken documents are
 * refused and their bytes left unchanged.
 */
package net.evvavo.combat_evolution.config.screen;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import host.Host;
import net.evvavo.combat_evolution.config.CEClientConfig;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CombatEvolutionConfigScreenTest {
    private static final Minecraft MC = Minecraft.m_91087_();
    /**
     * An anonymous Screen with an empty body; the Done test uses assertSame to check that this
     * very instance comes back.
     */
    private final Screen parent = new Screen(Component.m_237113_("parent")) { };

    @BeforeAll
    static void start() {
        Host.start();
    }

    @AfterEach
    void restoreDefaults() {
        CEClientConfig.ENABLE_SCREEN_SHAKE.set(true);
        CEClientConfig.SCREEN_SHAKE_STRENGTH.set(1.0);
        CEClientConfig.SHOW_DATAPACK_HELP.set(true);
        // Saves the restored values so the TOML file read by configFile() in the next test starts
        // from them, not from this test's edits.
        CEClientConfig.CLIENT_SPEC.save();
        // Leaves MC with no screen, so no test starts on a screen left open by the one before.
        MC.m_91152_(null);
    }

    private Screen open() throws Exception {
        ModContainer container = Host.mod("combat_evolution");
        // orElseThrow fails the test if the mod registered no IConfigScreenFactory; the parent
        // passed here is where the Done button goes back to.
        Screen screen = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(container, parent);
        MC.m_91152_(screen);
        return screen;
    }

    private static AbstractWidget widget(Component label) {
        // Matches on the resolved text of each child's label, so the first child in order with
        // that text wins, and no match throws NoSuchElementException; unlike ScreenDriver.widgets,
        // f_93624_ is not checked.
        return MC.f_91080_.m_6702_().stream().filter(child -> child instanceof AbstractWidget widget
                && widget.m_6035_().getString().equals(label.getString())).map(AbstractWidget.class::cast).findFirst().orElseThrow();
    }

    private static void click(AbstractWidget widget) {
        // Clicks the centre: with m_252754_ 10 and m_5711_ 150, x is 10 + 75.0 = 85.0; dividing by
        // 2.0 keeps the half pixel, so an m_93694_ of 21 adds 10.5.
        Host.click(widget.m_252754_() + widget.m_5711_() / 2.0, widget.m_252907_() + widget.m_93694_() / 2.0);
    }

    private static String configFile() throws Exception {
        return Files.readString(Host.gameDir().resolve("config/combat_evolution-client.toml"));
    }

    @Test
    void clientStartRegistersConfigAndFactoryOpensScreenOverParent() throws Exception {
        // The key is already in the file before any screen opens, which shows the client spec was
        // registered and written at start.
        assertTrue(configFile().contains("screenShakeStrength"));
        Screen screen = open();
        assertInstanceOf(CombatEvolutionConfigScreen.class, screen);
        Host.frame(0.0F);
        Host.screenshot(Path.of("target/screens/config.png"));

        click(widget(Component.m_237115_("config.combat_evolution.done")));
        assertSame(parent, MC.f_91080_);
    }

    @Test
    void settingsChangeWhatTheModReadsAndAreSaved() throws Exception {
        open();
        click(widget(Component.m_237110_("config.combat_evolution.screen_shake", Component.m_237115_("config.combat_evolution.on"))));
        assertFalse(CEClientConfig.ENABLE_SCREEN_SHAKE.get());

        EditBox strength = (EditBox) widget(Component.m_237115_("config.combat_evolution.screen_shake_strength"));
        // Only the text is set, with no Enter and no Done, yet the value reaches CEClientConfig as
        // soon as it parses and is in range.
        strength.m_94144_("2.5");
        assertEquals(2.5, CEClientConfig.SCREEN_SHAKE_STRENGTH.get());
        // Out of range and not a number are both refused: the box turns red and the value stays.
        for (String bad : new String[]{"3.5", "abc"}) {
            // 3.5 is refused while 2.5 was accepted, so the upper limit lies between the two.
            strength.m_94144_(bad);
            assertEquals(0xffff8585, strength.textColor());
            assertEquals(2.5, CEClientConfig.SCREEN_SHAKE_STRENGTH.get());
        }

        click(widget(Component.m_237110_("config.combat_evolution.datapack_help.toggle", Component.m_237115_("config.combat_evolution.on"))));
        assertFalse(CEClientConfig.SHOW_DATAPACK_HELP.get());
        String saved = configFile();
        // No save is requested, yet the file already holds all three edits; the file text is the
        // failure message, so a mismatch shows what was written.
        assertTrue(saved.contains("enableScreenShake = false") && saved.contains("screenShakeStrength = 2.5") && saved.contains("showDatapackHelp = false"), saved);
    }

    @Test
    void editorChangesAreWrittenToTheDocumentOnReturn() throws Exception {
        Path file = Host.gameDir().resolve(CombatEvolutionConfigScreen.DOCUMENT_FILE);
        Files.createDirectories(file.getParent());
        // The window mixes 1.0 and 2; the check at the end expects [1,2], so whole numbers come
        // back without a fraction once the document is rewritten.
        Files.writeString(file, "{\"combatBehaviors\":[{\"behaviorRoots\":[{\"firstBehaviors\":[{\"interruptType\":\"LEVEL\",\"interruptedWindow\":[1.0,2]}]}]}]}");
        Screen config = open();
        click(widget(Component.m_237115_("config.combat_evolution.datapack_editor")));
        Screen groups = MC.f_91080_;
        assertInstanceOf(CEBehaviorGroupsScreen.class, groups);
        // Adds one behavior set to the single set in the file, so the written document should hold
        // two.
        click(widget(Component.m_237115_("config.combat_evolution.datapack_add_behavior_set")));
        // The add button moved MC to another screen: this first m_7379_ leads back to the groups
        // screen, and the second leads back to the config screen.
        MC.f_91080_.m_7379_();
        assertSame(groups, MC.f_91080_);
        MC.f_91080_.m_7379_();
        assertSame(config, MC.f_91080_);

        JsonObject document = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertEquals(2, document.getAsJsonArray("combatBehaviors").size());
        assertEquals("[1,2]", document.getAsJsonArray("combatBehaviors").get(0).getAsJsonObject().getAsJsonArray("behaviorRoots").get(0)
                .getAsJsonObject().getAsJsonArray("firstBehaviors").get(0).getAsJsonObject().get("interruptedWindow").toString());
    }

    @Test
    void documentThatIsNotAnObjectIsRefusedAndLeftAsItWas() throws Exception {
        Path file = Host.gameDir().resolve(CombatEvolutionConfigScreen.DOCUMENT_FILE);
        Files.createDirectories(file.getParent());
        // A JSON typo, a top-level array and a file saved as Latin-1: none opens the editor, and coming back writes nothing.
        for (byte[] broken : new byte[][]{"{\"combatBehaviors\":[{\"style\":\"x\"}]".getBytes(StandardCharsets.UTF_8),
                "[{\"style\":\"x\"}]".getBytes(StandardCharsets.UTF_8), "{\"style\":\"\u00e9\"}".getBytes(StandardCharsets.ISO_8859_1)}) {
            Files.write(file, broken);
            Screen config = open();
            AbstractWidget editor = widget(Component.m_237115_("config.combat_evolution.datapack_editor"));
            click(editor);
            // A refused document leaves MC on the config screen instead of opening
            // CEBehaviorGroupsScreen.
            assertSame(config, MC.f_91080_);
            // The refusal names the file; the popup wraps it, so spaces are left out of the comparison.
            String refusal = ScreenDriver.t("datapack_document_invalid", CombatEvolutionConfigScreen.DOCUMENT_FILE).replace(" ", "");
            // Paints with the mouse 5 pixels inside the editor button's corner and looks for the
            // refusal among all the text drawn.
            assertTrue(ScreenDriver.paint(editor.m_252754_() + 5, editor.m_252907_() + 5).replace(" ", "").contains(refusal));
            // Setting the config screen again stands for coming back to it; the bytes are then
            // compared exactly, so any rewrite or re-encoding of the Latin-1 file would show.
            MC.m_91152_(config);
            assertArrayEquals(broken, Files.readAllBytes(file));
        }
        // A missing file still opens an empty editor.
        Files.delete(file);
        open();
        click(widget(Component.m_237115_("config.combat_evolution.datapack_editor")));
        assertInstanceOf(CEBehaviorGroupsScreen.class, MC.f_91080_);
    }
}
