/*
 * Exercises the mod's shader layer against a live GL context on the test host: core shader
 * loading, configured full-screen effects, captured effects, and render types that hold entity or
 * particle geometry back for a later render stage. The class registers itself on the Forge bus so
 * that its static stage listener can run the static hook during Host.frame; frameWith sets that
 * hook for one frame and clears it afterwards. Draws are observed through VertexBuffer.DRAWN,
 * which is cleared before each test, and buffer leaks through RenderedBuffer.unreleased, compared
 * before and after. Effects that a test leaves active are switched off in finally blocks so later
 * frames do not apply them.
 */
package net.evvavo.combat_evolution.client.shader;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.opengl.GL30C.*;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferBuilder.RenderedBuffer;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexBuffer.Draw;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import host.Host;
import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import net.evvavo.combat_evolution.mixins.client.LevelRendererAccessor;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.EffectInstance;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent.Stage;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CEShaderTest {
    static final ResourceLocation PROGRAM = rl("test_tint");
    static final ResourceLocation TEXTURE = rl("textures/glow.png");
    /**
     * Null when a test needs no stage work; tests that set it clear it in finally, so a failure
     * cannot leak it into later frames.
     */
    static Consumer<Stage> hook;

    @BeforeAll
    static void start() {
        Host.start();
        // Registering the class object subscribes the static stage method.
        Host.FORGE_BUS.register(CEShaderTest.class);
        Minecraft.m_91087_().f_91073_ = new ClientLevel(ResourceLocation.fromNamespaceAndPath("minecraft", "overworld"));
    }

    @BeforeEach
    void clearDraws() {
        VertexBuffer.DRAWN.clear();
    }

    @SubscribeEvent
    public static void stage(RenderLevelStageEvent event) {
        if (hook != null) hook.accept(event.getStage());
    }

    @Test
    void coreShadersAreLoadedAtRegistration() {
        // Each core shader must link and bind Position at attribute 0; the entity shader also
        // binds Color at 1.
        for (ShaderInstance shader : List.of(CEClientShaders.emissionEntity, CEClientShaders.emissionParticle, CEClientShaders.particleMask)) {
            assertEquals(GL_TRUE, glGetProgrami(shader.getId(), GL_LINK_STATUS));
            assertEquals(0, glGetAttribLocation(shader.getId(), "Position"));
        }
        assertEquals(1, glGetAttribLocation(CEClientShaders.emissionEntity.getId(), "Color"));
    }

    @Test
    void activeConfiguredEffectsApplyOnceAFrameInPriorityOrder() {
        List<String> applied = new ArrayList<>();
        boolean[] on = {true};
        // Priorities are 2, 1 and 0; the inactive effect must never apply.
        CEConfiguredShaderEffect high = effect("high", 2, PROGRAM, () -> on[0], (shader, context) -> applied.add("high"));
        CEConfiguredShaderEffect low = effect("low", 1, PROGRAM, () -> on[0], (shader, context) -> {
            applied.add("low");
            shader.m_108960_("Time").m_5985_(7.0F);
        });
        CEConfiguredShaderEffect off = effect("off", 0, PROGRAM, () -> false, (shader, context) -> applied.add("off"));
        try {
            Host.frame(0.5F);
            // One frame applies each active effect once, lowest priority first.
            assertEquals(List.of("low", "high"), applied);

            Host.FORGE_BUS.post(new RenderLevelStageEvent(Stage.AFTER_LEVEL, 30, 0.5F));
            // The expected 1.525 is (30 + 0.5) / 20 for this event's 30 and 0.5F; low keeps the 7
            // that its own callback set.
            assertEquals(1.525F, uniform(high, "Time"), 1.0E-6F);
            assertEquals(7.0F, uniform(low, "Time"));
            Reference.reachabilityFence(off); // the manager holds effects weakly
        } finally {
            on[0] = false;
        }
    }

    @Test
    void effectsDrawOverTheMainTargetWithTheirOwnBlendAndTheFrameStateComesBack() {
        boolean[] on = {true};
        CEConfiguredShaderEffect effect = effect("cover", 0, PROGRAM, () -> on[0], (shader, context) -> {});
        // Binds the default framebuffer so the target the effect must restore is known.
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
        int target = glGetInteger(GL_DRAW_FRAMEBUFFER_BINDING);
        // Blend is on before the frames so the test can see the effect draw its quads without it
        // and leave it on afterwards.
        RenderSystem.enableBlend();
        try {
            Host.frame(0.0F);
            Host.frame(0.0F);
        } finally {
            on[0] = false;
        }

        // Draws in vertex format f_85814_ are taken as the effect's quads, one per frame.
        List<Draw> quads = VertexBuffer.DRAWN.stream().filter(draw -> draw.format() == DefaultVertexFormat.f_85814_).toList();
        assertEquals(2, quads.size());
        for (Draw quad : quads) {
            // Each quad's framebuffer has the main target's colour texture attached, so the quad
            // covers the main target.
            assertEquals(Minecraft.m_91087_().m_91385_().m_83975_(), colorTexture(quad.framebuffer()));
            assertFalse(quad.blend());
        }
        assertTrue(glIsEnabled(GL_BLEND));
        // The GL state after the frames matches what was set before them.
        assertEquals(target, glGetInteger(GL_DRAW_FRAMEBUFFER_BINDING));
        Reference.reachabilityFence(effect);
    }

    @Test
    void capturedEffectCapturesOnlyAroundADeferredDraw() {
        Captured effect = new Captured();
        Particles particles = new Particles(effect);
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
        int target = glGetInteger(GL_DRAW_FRAMEBUFFER_BINDING);
        frameWith(Stage.AFTER_ENTITIES, () -> particles.submit(4));

        // Setup saw capture on and no draws, and clear saw one, so the single draw fell between
        // them.
        assertEquals(List.of("setup true 0", "clear 1"), particles.log);
        // The draw went into the framebuffer that holds the effect's captured texture.
        assertEquals(effect.capturedTexture(), colorTexture(particles.drawTarget));
        assertTrue(effect.isActive());
        assertEquals(target, glGetInteger(GL_DRAW_FRAMEBUFFER_BINDING));
        Host.frame(0.0F);
        // A frame with no particle submission leaves the effect inactive again.
        assertFalse(effect.isActive());

        effect.beginParticleCapture();
        // A second begin without a reset is refused.
        assertThrows(IllegalStateException.class, effect::beginParticleCapture);
        // resetFrame restores the previous binding and allows a new begin; close does the same and
        // also leaves the effect inactive.
        effect.resetFrame();
        assertEquals(target, glGetInteger(GL_DRAW_FRAMEBUFFER_BINDING));
        effect.beginParticleCapture();
        effect.close();
        assertEquals(target, glGetInteger(GL_DRAW_FRAMEBUFFER_BINDING));
        assertFalse(effect.isActive());
    }

    @Test
    void deferredEntityGeometryDrawsAtAfterParticlesWithItsRecordedState() {
        // The effect is inactive, yet its deferred geometry must still draw.
        CEDeferredEntityRenderType type = new CEDeferredEntityRenderType(effect("glow", 0, PROGRAM, () -> false, (shader, context) -> {}), TEXTURE);
        // Cull on, blend off and depth writes on must survive the frame unchanged.
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.depthMask(true);
        int open = RenderedBuffer.unreleased();
        frameWith(Stage.AFTER_ENTITIES, () -> {
            // The model-view matrix and the shader colour are changed only while queueing and then
            // reset; the draws must still use the queued values.
            RenderSystem.getModelViewMatrix().translation(1.0F, 2.0F, 3.0F);
            RenderSystem.setShaderColor(1.0F, 0.5F, 0.25F, 1.0F);
            queue(type);
            RenderSystem.getModelViewMatrix().identity();
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        });

        List<Draw> draws = drawsWith(CEClientShaders.emissionEntity);
        // Two draws, one for each route that queue uses.
        assertEquals(2, draws.size());
        for (Draw draw : draws) {
            assertEquals(TEXTURE, draw.texture());
            assertEquals(new Matrix4f().translation(1.0F, 2.0F, 3.0F), draw.modelView());
            assertArrayEquals(new float[] {1.0F, 0.5F, 0.25F, 1.0F}, draw.color());
            // Blend is on for these draws even though it is off before and after them.
            assertTrue(draw.blend());
        }
        // Every buffer built for the deferred geometry has been released.
        assertEquals(open, RenderedBuffer.unreleased());
        assertTrue(glIsEnabled(GL_CULL_FACE));
        assertFalse(glIsEnabled(GL_BLEND));
        assertEquals(GL_TRUE, glGetInteger(GL_DEPTH_WRITEMASK));
        assertArrayEquals(new float[] {1.0F, 1.0F, 1.0F, 1.0F}, RenderSystem.getShaderColor());
    }

    @Test
    void deferredEntityGeometryIsFreedUndrawnAtFrameStartSolidBlocksAndWhenUnavailable() {
        CEDeferredEntityRenderType type = new CEDeferredEntityRenderType(effect("early", 0, PROGRAM, () -> false, (shader, context) -> {}), TEXTURE);
        CEDeferredEntityRenderType missing = new CEDeferredEntityRenderType(effect("missing", 0, rl("missing"), () -> false, (shader, context) -> {}), TEXTURE);
        int open = RenderedBuffer.unreleased();
        // Three cases, none of them drawn: geometry queued before the frame, geometry queued at
        // AFTER_SKY, and geometry whose program rl(missing) is unavailable.
        queue(type);
        hook = stage -> {
            if (stage == Stage.AFTER_SKY) queue(type);
            if (stage == Stage.AFTER_ENTITIES) queue(missing);
        };
        try {
            Host.frame(0.0F);
        } finally {
            hook = null;
        }
        assertEquals(List.of(), drawsWith(CEClientShaders.emissionEntity));
        // Dropped geometry is released, not leaked.
        assertEquals(open, RenderedBuffer.unreleased());
    }

    @Test
    void deferredParticlesDrawTheLastGeometryBetweenSetupAndClear() {
        Particles particles = new Particles(effect("plain", 0, PROGRAM, () -> false, (shader, context) -> {}));
        int open = RenderedBuffer.unreleased();
        frameWith(Stage.AFTER_ENTITIES, () -> {
            particles.submit(4);
            // Two submissions in one stage: only the last, with 8 vertices, is drawn, and only
            // once, with capture off because the effect is not a captured one.
            particles.submit(8);
        });

        assertEquals(List.of("setup false 0", "clear 1"), particles.log);
        assertEquals(8, VertexBuffer.DRAWN.get(0).vertices().size());
        // The draw uses the shader set by setupRenderState.
        assertSame(CEClientShaders.emissionParticle, VertexBuffer.DRAWN.get(0).shader());
        assertEquals(open, RenderedBuffer.unreleased());
    }

    @Test
    void framesResetEffectsAndLogoutOrReloadReloadsThem() throws InterruptedException {
        int[] resets = {0};
        // Counts resetFrame calls instead of resetting.
        CEConfiguredShaderEffect effect = new CEConfiguredShaderEffect(rl("reset"), 0, PROGRAM, () -> false, (shader, context) -> {}) {
            @Override
            public void resetFrame() {
                resets[0]++;
            }
        };
        Host.frame(0.0F);
        Host.frame(0.0F);
        // Each frame calls resetFrame once.
        assertEquals(2, resets[0]);

        int first = effect.shader().getId();
        int open = RenderedBuffer.unreleased();
        queue(new CEDeferredEntityRenderType(effect, TEXTURE));
        Host.FORGE_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        // Logging out deletes the current program at once and releases the queued geometry.
        assertFalse(glIsProgram(first));
        assertEquals(open, RenderedBuffer.unreleased());

        int second = effect.shader().getId();
        Thread other = new Thread(Host::reloadResources);
        other.start();
        other.join();
        // A reload from another thread leaves the program alive until RenderSystem.replayQueue
        // runs on this thread.
        assertTrue(glIsProgram(second));
        RenderSystem.replayQueue();
        assertFalse(glIsProgram(second));

        int third = effect.shader().getId();
        Host.reloadResources();
        // A reload on this thread deletes the program at once.
        assertFalse(glIsProgram(third));
    }

    @Test
    void availabilityCaptureAndFrameSourceRules() {
        CEConfiguredShaderEffect plain = effect("rules", 0, PROGRAM, () -> false, (shader, context) -> {});
        // A configured effect with an existing program is available but does not capture; a
        // missing program makes an effect unavailable, and a captured effect does capture.
        assertTrue(CEShaderManager.isAvailable(plain));
        assertFalse(CEShaderManager.shouldCapture(plain));
        assertFalse(CEShaderManager.isAvailable(effect("absent", 0, rl("missing"), () -> true, (shader, context) -> {})));
        assertTrue(CEShaderManager.shouldCapture(new Captured()));

        LevelRenderer renderer = Minecraft.m_91087_().f_91060_;
        // With the transparency chain set up, the frame source is the chain's particles target;
        // without it, the frame source is the main target.
        renderer.initTransparency();
        try {
            assertSame(((LevelRendererAccessor) renderer).combatEvolution$getTransparencyChain().m_110036_("particles"),
                    CEShaderManager.getFrameSource());
        } finally {
            // Torn down in finally, so later tests run without the chain.
            renderer.deinitTransparency();
        }
        assertSame(Minecraft.m_91087_().m_91385_(), CEShaderManager.getFrameSource());
    }

    static ResourceLocation rl(String path) {
        return ResourceLocation.fromNamespaceAndPath("combat_evolution", path);
    }

    static CEConfiguredShaderEffect effect(String name, int priority, ResourceLocation program, BooleanSupplier active,
                                           BiConsumer<EffectInstance, CEShaderContext> uniforms) {
        return new CEConfiguredShaderEffect(rl(name), priority, program, active, uniforms);
    }

    static float uniform(CEFullscreenShaderEffect effect, String name) {
        // Reads a uniform straight from GL by program id and name.
        int program = effect.shader().getId();
        return glGetUniformf(program, glGetUniformLocation(program, name));
    }

    static int colorTexture(int framebuffer) {
        // Saves and restores the read binding, so the caller's framebuffer state is untouched.
        int read = glGetInteger(GL_READ_FRAMEBUFFER_BINDING);
        glBindFramebuffer(GL_READ_FRAMEBUFFER, framebuffer);
        int texture = glGetFramebufferAttachmentParameteri(GL_READ_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME);
        glBindFramebuffer(GL_READ_FRAMEBUFFER, read);
        return texture;
    }

    static List<Draw> drawsWith(ShaderInstance shader) {
        return VertexBuffer.DRAWN.stream().filter(draw -> draw.shader() == shader).toList();
    }

    static void frameWith(Stage at, Runnable work) {
        hook = stage -> {
            if (stage == at) work.run();
        };
        try {
            Host.frame(0.0F);
        } finally {
            hook = null;
        }
    }

    /** One quad through end(...) and one through buffer(). */
    static void queue(CEDeferredEntityRenderType type) {
        BufferBuilder builder = new BufferBuilder(64);
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85812_);
        quad(builder, 4);
        type.m_276775_(builder, RenderSystem.getVertexSorting());
        quad(type.buffer(), 4);
    }

    static void quad(VertexConsumer consumer, int vertices) {
        for (int index = 0; index < vertices; index++) {
            // Positions are (index & 1, index >> 1, 0): four vertices give the corners (0,0),
            // (1,0), (0,1), (1,1), and eight continue to y 2 and 3, each in opaque white.
            consumer.m_5483_(index & 1, index >> 1, 0.0).m_6122_(255, 255, 255, 255).m_5752_();
        }
    }

    static final class Captured extends CECapturedShaderEffect {
        Captured() {
            super(rl("captured"), 0);
        }

        @Override
        protected ResourceLocation shaderProgram() {
            return PROGRAM;
        }
    }

    static final class Particles extends CEDeferredParticleRenderType {
        final List<String> log = new ArrayList<>();
        /**
         * Framebuffer bound while setupRenderState ran, compared with the capture's texture.
         */
        int drawTarget;

        Particles(CEShaderEffect effect) {
            super(effect);
        }

        /**
         * Each call builds on a fresh Tesselator, calling m_6505_ before the vertices and m_6294_
         * after them.
         */
        void submit(int vertices) {
            Tesselator tesselator = new Tesselator();
            m_6505_(tesselator.m_85915_(), null);
            quad(tesselator.m_85915_(), vertices);
            m_6294_(tesselator);
        }

        @Override
        protected void setupRenderState(boolean captureParticles) {
            // Logs the capture flag and how many draws have happened, so the order of setup, draw
            // and clear can be checked.
            log.add("setup " + captureParticles + " " + VertexBuffer.DRAWN.size());
            drawTarget = glGetInteger(GL_DRAW_FRAMEBUFFER_BINDING);
            RenderSystem.setShader(() -> CEClientShaders.emissionParticle);
        }

        @Override
        protected void clearRenderState() {
            log.add("clear " + VertexBuffer.DRAWN.size());
        }
    }
}
