package net.evvavo.combat_evolution.client.shader;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.EffectInstance;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * A post program drawn over the main target while active. Creating one makes it known to
 * CEShaderManager, which holds it weakly and applies it in priority order, lower first.
 */
public abstract class CEFullscreenShaderEffect implements CEShaderEffect {
    private static final System.Logger LOGGER = System.getLogger("combat_evolution");
    private static final BufferBuilder QUAD = new BufferBuilder(64);

    private final ResourceLocation id;
    final int priority;
    private EffectInstance shader;
    private boolean failed;

    protected CEFullscreenShaderEffect(ResourceLocation id, int priority) {
        this.id = id;
        this.priority = priority;
        CEShaderManager.register(this);
    }

    @Override
    public final ResourceLocation id() {
        return this.id;
    }

    protected abstract ResourceLocation shaderProgram();

    /**
     * Loaded on first use and kept until close.
     */
    protected final EffectInstance shader() {
        if (this.shader == null) {
            try {
                this.shader = new EffectInstance(Minecraft.m_91087_().m_91098_(), shaderProgram().toString());
            } catch (IOException exception) {
                throw new UncheckedIOException("无法加载着色器程序: " + shaderProgram(), exception);
            }
        }
        return this.shader;
    }

    /**
     * False once loading the program failed. The failure is reported once and kept until close, so a
     * resource reload tries again.
     */
    final boolean load() {
        if (this.failed) {
            return false;
        }

        try {
            shader();
            return true;
        } catch (RuntimeException exception) {
            this.failed = true;
            Throwable cause = exception.getCause() != null ? exception.getCause() : exception;
            LOGGER.log(System.Logger.Level.WARNING, "着色器效果不可用: " + this.id + ": " + cause);
            return false;
        }
    }

    /**
     * ProjMat maps target pixels to clip space and OutSize is the target size, as for the host's
     * post passes.
     */
    protected void setupUniforms(CEShaderContext context) {
        RenderTarget target = Minecraft.m_91087_().m_91385_();
        shader().m_108960_("ProjMat").m_5679_(
                new Matrix4f().setOrtho(0.0F, target.f_83915_, 0.0F, target.f_83916_, 0.1F, 1000.0F));
        shader().m_108960_("OutSize").m_7971_(target.f_83915_, target.f_83916_);
    }

    /**
     * Draws a quad covering the main target with the program. The caller snapshots and restores
     * the render state.
     */
    final void apply(CEShaderContext context) {
        RenderTarget target = Minecraft.m_91087_().m_91385_();
        target.m_83947_(true);
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        setupUniforms(context);
        shader().m_108966_();
        try {
            float width = target.f_83915_;
            float height = target.f_83916_;
            QUAD.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
            QUAD.m_5483_(0.0, 0.0, 0.0).m_5752_();
            QUAD.m_5483_(width, 0.0, 0.0).m_5752_();
            QUAD.m_5483_(width, height, 0.0).m_5752_();
            QUAD.m_5483_(0.0, height, 0.0).m_5752_();
            CEShaderBuffers.draw(QUAD.m_231175_());
        } finally {
            shader().m_108965_();
        }
    }

    @Override
    public void resetFrame() {}

    @Override
    public void beginParticleCapture() {}

    @Override
    public void endParticleCapture() {}

    @Override
    public void close() {
        this.failed = false;
        if (this.shader != null) {
            EffectInstance closing = this.shader;
            this.shader = null;
            closing.close();
        }
    }
}
