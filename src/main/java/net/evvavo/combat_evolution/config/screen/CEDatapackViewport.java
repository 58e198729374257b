package net.evvavo.combat_evolution.config.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Edges of a clipped list area.
 */
@OnlyIn(Dist.CLIENT)
final class CEDatapackViewport {
    private CEDatapackViewport() {
    }

    /**
     * Draws a line on the top and bottom rows of the area, each with a 2 px shade on the inside,
     * so rows cut by the clip read as passing under the edge.
     */
    static void drawDividers(GuiGraphics graphics, int left, int right, int top, int bottom) {
        graphics.m_280509_(left, top, right, top + 1, 0xFF3A4656);
        graphics.m_280509_(left, top + 1, right, top + 3, 0x60000000);
        graphics.m_280509_(left, bottom - 3, right, bottom - 1, 0x60000000);
        graphics.m_280509_(left, bottom - 1, right, bottom, 0xFF3A4656);
    }
}
