/*
 * A particle render type that keeps the last non-empty geometry a particle pass produced, with the
 * matrices current at that moment. It draws that geometry at the after-particles stage, with the
 * effect's optional capture around it. Subclasses supply the GL state for the draw through
 * setupRenderState and clearRenderState. Held geometry is released at render tick start and after
 * solid blocks. Instances live in a weak set read by the static handlers.
 */
package net.evvavo.combat_evolution.client.shader;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "combat_evolution", value = Dist.CLIENT)
public abstract class CEDeferredParticleRenderType implements ParticleRenderType {
    private static final Set<CEDeferredParticleRenderType> TYPES =
            Collections.newSetFromMap(new WeakHashMap<>());

    private final CEShaderEffect effect;
    /**
     * At most one buffer is held; a newer one releases and replaces it.
     */
    private BufferBuilder.RenderedBuffer geometry;
    private final Matrix4f modelView = new Matrix4f();
    private final Matrix4f projection = new Matrix4f();

    protected CEDeferredParticleRenderType(CEShaderEffect effect) {
        this.effect = effect;
        TYPES.add(this);
    }

    @SubscribeEvent
    public static void beginFrame(TickEvent.RenderTickEvent event) {
        if (event.phase == TickEvent.Phase.START) {
            clearPending();
        }
    }

    static void clearPending() {
        for (CEDeferredParticleRenderType type : TYPES) {
            type.release();
        }
    }

    static void discard(CEShaderEffect effect) {
        for (CEDeferredParticleRenderType type : TYPES) {
            if (type.effect == effect) {
                type.release();
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void drawParticles(RenderLevelStageEvent event) {
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS) {
            clearPending();
        }

        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            for (CEDeferredParticleRenderType type : TYPES) {
                type.draw();
            }
        }
    }

    @Override
    public final void m_6505_(
            BufferBuilder builder,
            TextureManager textureManager
    ) {
        // Starts the builder with quads in the format the emission_particle program was registered
        // with.
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_);
    }

    @Override
    public final void m_6294_(Tesselator tesselator) {
        // Takes the tesselator's finished geometry instead of drawing it.
        BufferBuilder.RenderedBuffer next = tesselator.m_85915_().m_231175_();
        if (next.m_231199_()) {
            next.m_231200_();
            return;
        }

        // Frees the older buffer before storing the new one. For example, if two passes end in one
        // frame, only the second is drawn.
        release();
        this.geometry = next;
        this.modelView.set(RenderSystem.getModelViewMatrix());
        this.projection.set(RenderSystem.getProjectionMatrix());
    }

    private void release() {
        if (geometry != null) {
            geometry.m_231200_();
        }
        geometry = null;
    }

    private void draw() {
        if (geometry == null) {
            return;
        }

        if (!CEShaderManager.isAvailable(effect) || geometry.m_231199_()) {
            release();
            return;
        }

        boolean capturing = CEShaderManager.shouldCapture(effect);
        boolean started = false;
        CEShaderManager.RenderState state = CEShaderManager.RenderState.capture();
        try {
            if (capturing) {
                effect.beginParticleCapture();
                started = true;
            }

            setupRenderState(capturing);
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            // The field is cleared before the draw, so the release in the finally block does not
            // free the submitted buffer a second time.
            BufferBuilder.RenderedBuffer submitted = geometry;
            geometry = null;
            CEShaderBuffers.drawWithShader(submitted, modelView, projection, RenderSystem.getShader());
        } finally {
            // The nested finally blocks make each teardown step run even if an earlier one throws:
            // end the capture, clear the subclass state, then restore the saved state, the reverse
            // of setup.
            release();
            try {
                if (started) {
                    effect.endParticleCapture();
                }
            } finally {
                try {
                    clearRenderState();
                } finally {
                    state.restore();
                }
            }
        }
    }

    /**
     * Receives whether a capture is open around this draw.
     */
    protected abstract void setupRenderState(boolean captureParticles);

    protected abstract void clearRenderState();
}
