// Stand-in for Minecraft's NarrationElementOutput: the sink narration is written to; the host narrates nothing.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
