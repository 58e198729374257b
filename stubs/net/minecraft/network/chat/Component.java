// Stand-in for Minecraft's Component: literal or translatable text with appended siblings.
package net.minecraft.network.chat;

import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;

/**
 * Carries no style, unlike the game's Component.
 */
public interface Component extends FormattedText {
    ComponentContents m_214077_();

    MutableComponent m_6881_();

    FormattedCharSequence m_7532_();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(new LiteralContents(text));
    }

    static MutableComponent m_237115_(String key) {
        return m_237110_(key);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }

    static MutableComponent m_237119_() {
        return m_237113_("");
    }
}
