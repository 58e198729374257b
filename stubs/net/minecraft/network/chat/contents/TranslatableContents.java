// Stand-in for Minecraft's TranslatableContents: a language key plus format arguments, resolved through I18n.
package net.minecraft.network.chat.contents;

import java.util.Arrays;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.ComponentContents;

public final class TranslatableContents implements ComponentContents {
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String m_237508_() {
        return key;
    }

    public Object[] m_237523_() {
        return args;
    }

    @Override
    public String resolve() {
        // Resolved anew through I18n on every call, with none of the caching of parsed parts that
        // the game's class keeps.
        return I18n.m_118938_(key, args);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TranslatableContents o && key.equals(o.key) && Arrays.equals(args, o.args);
    }

    @Override
    public int hashCode() {
        return key.hashCode() * 31 + Arrays.hashCode(args);
    }
}
