// Stand-in for Minecraft's MutableComponent: the one Component implementation; siblings can be appended.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.FormattedCharSequence;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(ComponentContents contents) {
        this.contents = contents;
    }

    @Override
    public ComponentContents m_214077_() {
        return contents;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_130946_(String text) {
        return m_7220_(Component.m_237113_(text));
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(contents);
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(contents.resolve());
        siblings.forEach(sibling -> text.append(sibling.getString()));
        return text.toString();
    }

    @Override
    public FormattedCharSequence m_7532_() {
        String text = getString();
        return () -> text;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MutableComponent o && contents.equals(o.contents) && siblings.equals(o.siblings);
    }

    @Override
    public int hashCode() {
        return contents.hashCode() * 31 + siblings.hashCode();
    }

    /**
     * Gives the resolved text, unlike the game's MutableComponent, whose toString describes its
     * contents, siblings and style.
     */
    @Override
    public String toString() {
        return getString();
    }
}
