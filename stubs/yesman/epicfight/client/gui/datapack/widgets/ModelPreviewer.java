// Stand-in for Epic Fight's ModelPreviewer: a widget that plays an animation on a model. The host draws no
// model: it paints a box with the mesh, the animation id, the elapsed time, and the turn and zoom that
// dragging and the wheel set.
package yesman.epicfight.client.gui.datapack.widgets;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.client.model.Mesh;
import yesman.epicfight.api.model.Armature;

public class ModelPreviewer extends AbstractWidget {
    private final Mesh mesh;
    private final ClientAnimator animator;
    private float yaw;
    private float zoom = 1.0F;

    /** The two layout arguments are not used by the host (callers pass null). */
    public ModelPreviewer(int x, int y, int width, int height, Object horizontalLayout, Object verticalLayout,
                          Armature armature, Mesh mesh) {
        super(x, y, width, height, Component.m_237119_());
        this.mesh = mesh;
        // The previewed entity is the armature itself.
        this.animator = new ClientAnimator(armature);
    }

    public void _setX(int x) {
        m_252865_(x);
    }

    public void _setY(int y) {
        m_253211_(y);
    }

    public void _setWidth(int width) {
        f_93618_ = width;
    }

    public void _setHeight(int height) {
        f_93619_ = height;
    }

    /** Fits the view to new bounds; the painted box is laid out from the bounds each frame, so nothing is kept. */
    public void resize(Object area) {
    }

    public Animator getAnimator() {
        return animator;
    }

    public void _tick() {
        animator.tick();
    }

    /** Stops the animation; the widget is not used afterwards. */
    public void onDestroy() {
        animator.baseLayer.playAnimationInstantly(null, animator.getEntityPatch());
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (button != 0 || !m_5953_(mouseX, mouseY)) return false;
        yaw = (yaw + (float) dragX + 360.0F) % 360.0F;
        return true;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        zoom = Math.max(0.5F, Math.min(3.0F, zoom + (float) delta * 0.1F));
        return true;
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.m_91087_().f_91062_;
        int x = m_252754_();
        int y = m_252907_();
        graphics.m_280509_(x, y, x + f_93618_, y + f_93619_, 0xFF526477);
        graphics.m_280509_(x + 1, y + 1, x + f_93618_ - 1, y + f_93619_ - 1, 0xFF0B1118);
        AnimationPlayer player = animator.baseLayer.animationPlayer;
        String id = player.getAnimation() == null ? "-" : player.getAnimation().get().toString();
        float total = player.getAnimation() == null ? 0.0F : player.getAnimation().get().getTotalTime();
        int room = f_93618_ - 8;
        graphics.m_280588_(x + 1, y + 1, x + f_93618_ - 1, y + f_93619_ - 1);
        graphics.m_280488_(font, font.m_92834_(mesh.name() + " " + id, room), x + 4, y + 4, 0xFFE7ECF2);
        graphics.m_280488_(font, String.format(Locale.ROOT, "%.3f / %.3f s", player.getElapsedTime(), total), x + 4, y + 15, 0xFFB7C8D8);
        graphics.m_280488_(font, String.format(Locale.ROOT, "yaw %.0f  zoom %.1f", yaw, zoom), x + 4, y + 26, 0xFF8CA5BB);
        if (total > 0.0F) {
            int filled = Math.round(Math.min(1.0F, player.getElapsedTime() / total) * room);
            graphics.m_280509_(x + 4, y + f_93619_ - 6, x + 4 + filled, y + f_93619_ - 3, 0xFF64D2FF);
        }
        graphics.m_280618_();
    }
}
