// Stand-in for Minecraft's FormattedCharSequence: one laid-out line of text, ready to draw or measure.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    String text();
}
