// Stand-in for Minecraft's FormattedText: text that Font can measure and wrap.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
