/*
 * A render type that holds entity geometry back instead of drawing it when a batch ends, then
 * draws all held batches with the emission entity shader at the after-particles stage, optionally
 * inside the effect's capture. Geometry arrives in two ways. The end override queues a finished
 * buffer with the matrices and colour current at that moment. buffer() hands out an owned builder,
 * records the matrices when it is handed out, and finishes it on the next request or at draw time.
 * Held batches are released at render tick start and after solid blocks. Instances sit in a weak
 * set that the static handlers iterate.
 */
package net.evvavo.combat_evolution.client.shader;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11C;

@Mod.EventBusSubscriber(modid = "combat_evolution", value = Dist.CLIENT)
public class CEDeferredEntityRenderType extends RenderType {

    private static final Set<CEDeferredEntityRenderType> TYPES =
            Collections.newSetFromMap(new WeakHashMap<>());

    private final CEShaderEffect effect;
    private final ResourceLocation texture;
    /**
     * Drawn first in, first out; each held buffer is released exactly once, either by draw or by
     * release.
     */
    private final Deque<Batch> pending = new ArrayDeque<>();
    /**
     * One builder per instance, reused: each call to buffer() first finishes the batch still being
     * built on it.
     */
    private final BufferBuilder ownedBuilder = new BufferBuilder(256);
    private BuildingBatch building;
    private CEShaderManager.RenderState drawState;
    /**
     * Records whether setup began a capture, so teardown ends only a capture it started.
     */
    private boolean captureStarted;

    public CEDeferredEntityRenderType(CEShaderEffect effect, ResourceLocation texture) {
        // The two state runnables are empty; render state is set up and torn down in the
        // overridden m_110185_ and m_110188_ below.
        super(effect.id().toString(), DefaultVertexFormat.f_85812_,
                VertexFormat.Mode.QUADS, 256, false, true, () -> {}, () -> {});
        this.effect = effect;
        this.texture = texture;
        TYPES.add(this);
    }

    @SubscribeEvent
    public static void beginFrame(TickEvent.RenderTickEvent event) {
        if (event.phase == TickEvent.Phase.START) {
            clearPending();
        }
    }

    /**
     * HIGH priority makes the clearing and drawing run before normal-priority listeners of the
     * same stage.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void renderStage(RenderLevelStageEvent event) {
        // Drops anything queued before solid blocks, so only geometry gathered after this point in
        // the frame is drawn.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS) {
            clearPending();
        }

        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            for (CEDeferredEntityRenderType type : TYPES) {
                type.draw();
            }
        }
    }

    static void clearPending() {
        for (CEDeferredEntityRenderType type : TYPES) {
            type.release();
        }
    }

    static void discard(CEShaderEffect effect) {
        for (CEDeferredEntityRenderType type : TYPES) {
            if (type.effect == effect) {
                type.release();
            }
        }
    }

    /**
     * Matrices are copied and the colour array is cloned, so later changes to the render system do
     * not alter this batch.
     */
    public VertexConsumer buffer() {
        finishBuilding();
        ownedBuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85812_);
        building = new BuildingBatch(
                ownedBuilder,
                new Matrix4f(RenderSystem.getModelViewMatrix()),
                new Matrix4f(RenderSystem.getProjectionMatrix()),
                RenderSystem.getShaderColor().clone(),
                RenderSystem.getVertexSorting()
        );
        return ownedBuilder;
    }

    @Override
    public void m_276775_(BufferBuilder builder, VertexSorting sorting) {
        if (!builder.m_85732_()) {
            return;
        }

        builder.m_277127_(sorting);
        BufferBuilder.RenderedBuffer geometry = builder.m_231175_();
        // Geometry that fails this check, the same one CEShaderBuffers.draw makes, is released at
        // once and never queued.
        if (geometry.m_231199_()) {
            geometry.m_231200_();
            return;
        }

        pending.addLast(new Batch(
                geometry,
                new Matrix4f(RenderSystem.getModelViewMatrix()),
                new Matrix4f(RenderSystem.getProjectionMatrix()),
                RenderSystem.getShaderColor().clone()
        ));
    }

    /**
     * Finishes and frees the in-progress builder, then frees every queued batch, leaving the
     * instance empty.
     */
    private void release() {
        if (building != null) {
            building.builder().m_231175_().m_231200_();
            building = null;
        }

        for (Batch batch : pending) {
            batch.geometry().m_231200_();
        }
        pending.clear();
    }

    @Override
    public void m_110185_() {
        this.drawState = CEShaderManager.RenderState.capture();
        try {
            // A capture is opened only when the manager asks for it. If any later setup step
            // throws, the catch runs teardown, which ends that capture.
            if (CEShaderManager.shouldCapture(this.effect)) {
                this.effect.beginParticleCapture();
                this.captureStarted = true;
            }
            RenderSystem.enableBlend();
            // Colour blends by source alpha, while destination alpha accumulates as src + (1 -
            // srcA) * dstA.
            RenderSystem.blendFuncSeparate(
                    GlStateManager.SourceFactor.SRC_ALPHA,
                    GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                    GlStateManager.SourceFactor.ONE,
                    GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA
            );
            RenderSystem.enableDepthTest();
            RenderSystem.depthFunc(GL11C.GL_LEQUAL);
            // Depth is tested with LEQUAL but not written, so emissive layers do not hide one
            // another or geometry drawn later.
            RenderSystem.depthMask(false);
            RenderSystem.disableCull();
            // The supplier reads the field at call time, so a shader re-registered after a reload
            // is picked up.
            RenderSystem.setShader(() -> CEClientShaders.emissionEntity);
            RenderSystem.setShaderTexture(0, this.texture);
        } catch (RuntimeException | Error throwable) {
            m_110188_();
            throw throwable;
        }
    }

    @Override
    public void m_110188_() {
        // The finally block clears the flag and restores state even if ending the capture throws.
        try {
            if (this.captureStarted) {
                this.effect.endParticleCapture();
            }
        } finally {
            this.captureStarted = false;
            if (this.drawState != null) {
                this.drawState.restore();
            }
            this.drawState = null;
        }
    }

    private void finishBuilding() {
        if (building == null) {
            return;
        }

        BuildingBatch batch = building;
        // Cleared before finishing, so a failure below cannot cause the same builder to be
        // finished twice.
        building = null;
        // Applies the sorting recorded when the builder was handed out, not the current one.
        batch.builder().m_277127_(batch.sorting());
        BufferBuilder.RenderedBuffer geometry = batch.builder().m_231175_();
        if (geometry.m_231199_()) {
            geometry.m_231200_();
            return;
        }

        pending.addLast(new Batch(
                geometry,
                batch.modelView(),
                batch.projection(),
                batch.color()
        ));
    }

    private void draw() {
        finishBuilding();

        // If the effect is unavailable, the held geometry is dropped without being drawn.
        if (!CEShaderManager.isAvailable(this.effect)) {
            release();
            return;
        }

        if (pending.isEmpty()) {
            return;
        }

        try {
            m_110185_();
            // Each batch restores its own recorded colour before drawing, using the shader that
            // m_110185_ just set.
            while (!pending.isEmpty()) {
                Batch batch = pending.removeFirst();
                float[] color = batch.color();
                RenderSystem.setShaderColor(color[0], color[1], color[2], color[3]);
                CEShaderBuffers.drawWithShader(
                        batch.geometry(),
                        batch.modelView(),
                        batch.projection(),
                        RenderSystem.getShader()
                );
            }
        } finally {
            // Frees any batches left over if a draw throws midway, then tears down the render
            // state.
            release();
            m_110188_();
        }
    }

    private record Batch(
            BufferBuilder.RenderedBuffer geometry,
            Matrix4f modelView,
            Matrix4f projection,
            float[] color
    ) {}

    private record BuildingBatch(
            BufferBuilder builder,
            Matrix4f modelView,
            Matrix4f projection,
            float[] color,
            VertexSorting sorting
    ) {}
}
