// Stand-in for Minecraft's NarratableEntry: an element that can describe itself for narration.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
    void m_142291_(NarrationElementOutput output);
}
