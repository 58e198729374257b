package net.evvavo.combat_evolution.client.shader;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.evvavo.combat_evolution.mixins.client.BlendModeAccessor;
import net.evvavo.combat_evolution.mixins.client.LevelRendererAccessor;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.opengl.GL11C;
import org.lwjgl.opengl.GL13C;
import org.lwjgl.opengl.GL14C;

/**
 * Knows every fullscreen effect, held weakly with its registration order, which breaks priority
 * ties. Active effects are applied once a frame at AFTER_LEVEL, after weather, so they cover the
 * whole level.
 */
@Mod.EventBusSubscriber(modid = "combat_evolution", value = Dist.CLIENT)
public final class CEShaderManager {
    private static final Map<CEFullscreenShaderEffect, Integer> EFFECTS = new WeakHashMap<>();
    private static int registered;

    private CEShaderManager() {}

    static void register(CEFullscreenShaderEffect effect) {
        EFFECTS.put(effect, registered++);
    }

    /**
     * Effects are copied first, so an effect made from a callback does not break the iteration.
     */
    private static List<CEFullscreenShaderEffect> effects() {
        List<Map.Entry<CEFullscreenShaderEffect, Integer>> entries = new ArrayList<>(EFFECTS.entrySet());
        entries.sort(Comparator.<Map.Entry<CEFullscreenShaderEffect, Integer>>comparingInt(entry -> entry.getKey().priority)
                .thenComparing(Map.Entry::getValue));
        List<CEFullscreenShaderEffect> effects = new ArrayList<>(entries.size());
        entries.forEach(entry -> effects.add(entry.getKey()));
        return effects;
    }

    public static void resetFrame() {
        for (CEFullscreenShaderEffect effect : effects()) {
            effect.resetFrame();
        }
    }

    /**
     * Closes every effect, frees the shared vertex buffers and drops queued deferred geometry. Each
     * effect loads its program again on its next use.
     */
    public static void reload() {
        RenderSystem.assertOnRenderThread();
        try {
            for (CEFullscreenShaderEffect effect : effects()) {
                effect.close();
            }
        } finally {
            try {
                CEShaderBuffers.close();
            } finally {
                CEDeferredParticleRenderType.clearPending();
                CEDeferredEntityRenderType.clearPending();
            }
        }
    }

    /**
     * Only fullscreen effects whose program loads can be drawn for.
     */
    public static boolean isAvailable(CEShaderEffect effect) {
        return effect instanceof CEFullscreenShaderEffect fullscreen && fullscreen.load();
    }

    /**
     * Only captured effects read what a deferred draw puts into their target.
     */
    public static boolean shouldCapture(CEShaderEffect effect) {
        return effect instanceof CECapturedShaderEffect && isAvailable(effect);
    }

    /**
     * With the transparency chain (fabulous graphics) particles draw into its particles target;
     * otherwise into the main target.
     */
    public static RenderTarget getFrameSource() {
        Minecraft minecraft = Minecraft.m_91087_();
        PostChain chain = ((LevelRendererAccessor) minecraft.f_91060_).combatEvolution$getTransparencyChain();
        RenderTarget particles = chain == null ? null : chain.m_110036_("particles");
        return particles != null ? particles : minecraft.m_91385_();
    }

    @SubscribeEvent
    public static void applyEffects(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            return;
        }

        List<CEFullscreenShaderEffect> active = new ArrayList<>();
        for (CEFullscreenShaderEffect effect : effects()) {
            if (effect.isActive() && isAvailable(effect)) {
                active.add(effect);
            }
        }
        if (active.isEmpty()) {
            return;
        }

        CEShaderContext context = new CEShaderContext(event.getRenderTick(), event.getPartialTick());
        RenderState state = RenderState.capture();
        try {
            for (CEFullscreenShaderEffect effect : active) {
                effect.apply(context);
            }
        } finally {
            state.restore();
        }
    }

    /**
     * The GL and shader state that effects and render types change: framebuffer bindings, viewport,
     * blend, depth, cull, scissor, logic op, stencil, colour mask, the bound texture, the shader and
     * the shader colour.
     */
    static final class RenderState {
        private final CEFramebufferState framebuffers = CEFramebufferState.capture();
        private final int[] viewport = new int[4];
        private final int[] scissorBox = new int[4];
        private final int[] colorMask = new int[4];
        private final boolean blend = GL11C.glIsEnabled(GL11C.GL_BLEND);
        private final int blendSrcRgb = GL11C.glGetInteger(GL14C.GL_BLEND_SRC_RGB);
        private final int blendDstRgb = GL11C.glGetInteger(GL14C.GL_BLEND_DST_RGB);
        private final int blendSrcAlpha = GL11C.glGetInteger(GL14C.GL_BLEND_SRC_ALPHA);
        private final int blendDstAlpha = GL11C.glGetInteger(GL14C.GL_BLEND_DST_ALPHA);
        private final boolean depthTest = GL11C.glIsEnabled(GL11C.GL_DEPTH_TEST);
        private final int depthFunc = GL11C.glGetInteger(GL11C.GL_DEPTH_FUNC);
        private final boolean depthMask = GL11C.glGetInteger(GL11C.GL_DEPTH_WRITEMASK) != 0;
        private final boolean cull = GL11C.glIsEnabled(GL11C.GL_CULL_FACE);
        private final boolean scissor = GL11C.glIsEnabled(GL11C.GL_SCISSOR_TEST);
        private final boolean colorLogicOp = GL11C.glIsEnabled(GL11C.GL_COLOR_LOGIC_OP);
        private final boolean stencil = GL11C.glIsEnabled(GL11C.GL_STENCIL_TEST);
        private final int activeTexture = GL11C.glGetInteger(GL13C.GL_ACTIVE_TEXTURE);
        private final int texture = GL11C.glGetInteger(GL11C.GL_TEXTURE_BINDING_2D);
        private final ShaderInstance shader = RenderSystem.getShader();
        private final float[] shaderColor = RenderSystem.getShaderColor().clone();

        private RenderState() {
            GL11C.glGetIntegerv(GL11C.GL_VIEWPORT, viewport);
            GL11C.glGetIntegerv(GL11C.GL_SCISSOR_BOX, scissorBox);
            GL11C.glGetIntegerv(GL11C.GL_COLOR_WRITEMASK, colorMask);
        }

        static RenderState capture() {
            RenderSystem.assertOnRenderThread();
            return new RenderState();
        }

        void restore() {
            framebuffers.restore();
            RenderSystem.viewport(viewport[0], viewport[1], viewport[2], viewport[3]);
            if (blend) {
                RenderSystem.enableBlend();
            } else {
                RenderSystem.disableBlend();
            }
            RenderSystem.blendFuncSeparate(blendSrcRgb, blendDstRgb, blendSrcAlpha, blendDstAlpha);
            if (depthTest) {
                RenderSystem.enableDepthTest();
            } else {
                RenderSystem.disableDepthTest();
            }
            RenderSystem.depthFunc(depthFunc);
            RenderSystem.depthMask(depthMask);
            if (cull) {
                RenderSystem.enableCull();
            } else {
                RenderSystem.disableCull();
            }
            if (scissor) {
                RenderSystem.enableScissor(scissorBox[0], scissorBox[1], scissorBox[2], scissorBox[3]);
            } else {
                RenderSystem.disableScissor();
            }
            if (colorLogicOp) {
                RenderSystem.enableColorLogicOp();
            } else {
                RenderSystem.disableColorLogicOp();
            }
            // The capture turns stencil off with a raw GL call, so it comes back the same way.
            if (stencil) {
                GL11C.glEnable(GL11C.GL_STENCIL_TEST);
            } else {
                GL11C.glDisable(GL11C.GL_STENCIL_TEST);
            }
            RenderSystem.colorMask(colorMask[0] != 0, colorMask[1] != 0, colorMask[2] != 0, colorMask[3] != 0);
            RenderSystem.activeTexture(activeTexture);
            RenderSystem.bindTexture(texture);
            RenderSystem.setShader(() -> shader);
            RenderSystem.setShaderColor(shaderColor[0], shaderColor[1], shaderColor[2], shaderColor[3]);
            // Blend was set behind BlendMode's back, so its cache is cleared and the next effect
            // applies its own blend again.
            BlendModeAccessor.combatEvolution$setLastApplied(null);
        }
    }
}
