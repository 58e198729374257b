// Stand-in for Blaze3D's VertexBuffer: keeps the geometry uploaded last and records each draw (with the
// shader, matrices, colour, texture and target framebuffer) in DRAWN instead of drawing.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11C;
import org.lwjgl.opengl.GL30C;

public class VertexBuffer implements AutoCloseable {
    public static final List<Draw> DRAWN = new ArrayList<>();
    private static VertexBuffer bound;
    private BufferBuilder.RenderedBuffer uploaded;
    private boolean closed;

    /**
     * The usage is ignored and no GL buffer or vertex array is made, unlike Blaze3D, whose
     * constructor generates them.
     */
    public VertexBuffer(Usage usage) {}

    /** bind */
    public void m_85921_() {
        if (closed) throw new IllegalStateException("Vertex buffer is closed");
        // Binding only stores this object in a static field, while Blaze3D binds its vertex array
        // in GL.
        bound = this;
    }

    /** unbind */
    public static void m_85931_() {
        bound = null;
    }

    /** upload: takes the geometry and releases the buffer, as the host does. */
    public void m_231221_(BufferBuilder.RenderedBuffer geometry) {
        try {
            checkBound();
            uploaded = geometry;
        } finally {
            geometry.m_231200_();
        }
    }

    /** draw with the program in use */
    public void m_166882_() {
        record(null, null, null);
    }

    /** drawWithShader */
    public void m_253207_(Matrix4f modelView, Matrix4f projection, ShaderInstance shader) {
        record(Objects.requireNonNull(shader, "shader"), new Matrix4f(modelView), new Matrix4f(projection));
    }

    private void record(ShaderInstance shader, Matrix4f modelView, Matrix4f projection) {
        checkBound();
        if (uploaded == null) throw new IllegalStateException("Nothing uploaded");
        DRAWN.add(new Draw(uploaded.m_231198_().f_85733_(), uploaded.vertices(), shader, modelView, projection,
                RenderSystem.getShaderColor().clone(), RenderSystem.shaderTexture(0),
                GL11C.glGetInteger(GL30C.GL_DRAW_FRAMEBUFFER_BINDING), GL11C.glIsEnabled(GL11C.GL_BLEND)));
    }

    private void checkBound() {
        if (bound != this) throw new IllegalStateException("Vertex buffer not bound");
    }

    @Override
    public void close() {
        closed = true;
        uploaded = null;
    }

    public record Draw(VertexFormat format, List<BufferBuilder.Vertex> vertices, ShaderInstance shader,
                       Matrix4f modelView, Matrix4f projection, float[] color, ResourceLocation texture,
                       int framebuffer, boolean blend) {}

    public enum Usage {
        DYNAMIC
    }
}
