package net.evvavo.combat_evolution.config.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;
import org.lwjgl.glfw.GLFW;

/**
 * The editor's flat button. It paints itself with fills in the list screens' palette, so it needs
 * no sprite sheet.
 */
@OnlyIn(Dist.CLIENT)
final class CEDatapackButton extends AbstractWidget {
    private Runnable action;
    private boolean primary;
    private boolean danger;

    CEDatapackButton(int x, int y, int width, int height, Component message, boolean primary, Runnable onPress) {
        super(x, y, width, height, message);
        this.primary = primary;
        this.action = onPress;
    }

    void setPrimary(boolean primary) {
        this.primary = primary;
    }

    void setDanger(boolean danger) {
        this.danger = danger;
    }

    void setAction(Runnable action) {
        this.action = action;
    }

    private void press() {
        if (action != null) action.run();
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        press();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Keys reach the button only while it holds focus. Enter or Space then press it.
        boolean press = f_93623_ && f_93624_ && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER || keyCode == GLFW.GLFW_KEY_SPACE);
        if (press) press();
        return press;
    }

    @Override
    protected void m_87963_(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_();
        int y = m_252907_();
        int right = x + m_5711_();
        int bottom = y + m_93694_();
        boolean lit = f_93623_ && (m_5953_(mouseX, mouseY) || m_93696_());
        // Inactive drops every look, and danger wins over primary. Hover or focus lightens them.
        int fill;
        int border;
        if (!f_93623_) {
            fill = 0xFF19232F;
            border = 0xFF2A3644;
        } else if (danger) {
            fill = lit ? 0xFF74343D : 0xFF5A2A31;
            border = lit ? 0xFFE08A93 : 0xFFB95E68;
        } else if (primary) {
            fill = lit ? 0xFF2A6285 : 0xFF214D69;
            border = lit ? 0xFF8BE2FF : 0xFF4C9BB8;
        } else {
            fill = lit ? 0xFF304659 : 0xFF223342;
            border = lit ? 0xFF8BE2FF : 0xFF405165;
        }
        graphics.m_280509_(x, y, right, bottom, border);
        graphics.m_280509_(x + 1, y + 1, right - 1, bottom - 1, fill);
        Font font = Minecraft.m_91087_().f_91062_;
        String text = m_6035_().getString();
        // 4 px padding each side; longer labels are cut and end in "...".
        int available = Math.max(1, m_5711_() - 8);
        if (font.m_92895_(text) > available) {
            text = font.m_92834_(text, Math.max(1, available - font.m_92895_("..."))) + "...";
        }
        // 8 px glyphs are centred, so a 20 px button draws its label 6 px below the top.
        graphics.m_280137_(font, text, x + m_5711_() / 2, y + (m_93694_() - 8) / 2, f_93623_ ? 0xFFF1F5F9 : 0xFF6B7A8A);
    }

    @Override
    protected void m_168797_(@NotNull NarrationElementOutput output) {
    }
}
