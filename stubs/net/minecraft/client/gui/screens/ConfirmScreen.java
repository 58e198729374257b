// Stand-in for Minecraft's ConfirmScreen: a title, a wrapped message and Yes/No buttons that hand true or
// false to the callback; Escape counts as No.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import org.lwjgl.glfw.GLFW;

public class ConfirmScreen extends Screen {
    private final BooleanConsumer callback;
    private final Component message;
    private List<FormattedCharSequence> lines = List.of();

    public ConfirmScreen(BooleanConsumer callback, Component title, Component message) {
        super(title);
        this.callback = callback;
        this.message = message;
    }

    @Override
    protected void m_7856_() {
        lines = f_96547_.m_92923_(message, Math.max(1, f_96543_ - 50));
        int y = Math.min(f_96544_ - 24, 100 + lines.size() * f_96547_.f_92710_);
        m_142416_(new Choice(f_96543_ / 2 - 155, y, Component.m_237115_("gui.yes"), true));
        m_142416_(new Choice(f_96543_ / 2 + 5, y, Component.m_237115_("gui.no"), false));
    }

    @Override
    public void m_7379_() {
        callback.accept(false);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 70, 0xFFFFFF);
        int y = 90;
        for (FormattedCharSequence line : lines) {
            graphics.m_280648_(f_96547_, line, (f_96543_ - f_96547_.m_92724_(line)) / 2, y, 0xFFFFFF);
            y += f_96547_.f_92710_;
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** A 150 x 20 button; click, Enter or Space answers. */
    private final class Choice extends AbstractWidget {
        private final boolean answer;

        Choice(int x, int y, Component label, boolean answer) {
            super(x, y, 150, 20, label);
            this.answer = answer;
        }

        @Override
        protected void m_5716_(double mouseX, double mouseY) {
            callback.accept(answer);
        }

        @Override
        public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
            // Minecraft buttons take these keys only while active and visible, and play a sound;
            // this one answers regardless.
            if (keyCode != GLFW.GLFW_KEY_ENTER && keyCode != GLFW.GLFW_KEY_KP_ENTER && keyCode != GLFW.GLFW_KEY_SPACE) return false;
            callback.accept(answer);
            return true;
        }

        @Override
        protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            int x = m_252754_();
            int y = m_252907_();
            graphics.m_280509_(x, y, x + f_93618_, y + f_93619_, m_93696_() || f_93622_ ? 0xFFFFFFFF : 0xFF707070);
            graphics.m_280509_(x + 1, y + 1, x + f_93618_ - 1, y + f_93619_ - 1, 0xFF303030);
            graphics.m_280653_(f_96547_, m_6035_(), x + f_93618_ / 2, y + (f_93619_ - 8) / 2, 0xFFFFFF);
        }
    }
}
