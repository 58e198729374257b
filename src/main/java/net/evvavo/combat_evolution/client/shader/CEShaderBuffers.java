/*
 * Uploads finished geometry into one reused dynamic VertexBuffer per vertex format and draws it,
 * either with a given shader and matrices or without them. Buffers are created lazily and kept
 * until close frees them all. Every draw asserts that it is on the render thread.
 */
package net.evvavo.combat_evolution.client.shader;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;

final class CEShaderBuffers {
    /**
     * Not synchronized; the render-thread assertion in draw keeps access to a single thread.
     */
    private static final Map<VertexFormat, VertexBuffer> BUFFERS = new HashMap<>();

    private CEShaderBuffers() {}

    static void draw(BufferBuilder.RenderedBuffer geometry) {
        draw(geometry, null, null, null);
    }

    static void drawWithShader(
            BufferBuilder.RenderedBuffer geometry,
            Matrix4f modelView,
            Matrix4f projection,
            ShaderInstance shader
    ) {
        draw(geometry, modelView, projection, shader);
    }

    private static void draw(
            BufferBuilder.RenderedBuffer geometry,
            Matrix4f modelView,
            Matrix4f projection,
            ShaderInstance shader
    ) {
        RenderSystem.assertOnRenderThread();
        // Geometry that fails this check is released without creating or binding a buffer.
        if (geometry.m_231199_()) {
            geometry.m_231200_();
            return;
        }

        // Keyed by the geometry's format, so entity and particle geometry each reuse their own
        // buffer.
        VertexBuffer buffer = BUFFERS.computeIfAbsent(
                geometry.m_231198_().f_85733_(),
                format -> new VertexBuffer(VertexBuffer.Usage.DYNAMIC)
        );
        buffer.m_85921_();
        try {
            buffer.m_231221_(geometry);
            // A null shader is the path taken by the single-argument draw.
            if (shader == null) {
                buffer.m_166882_();
            } else {
                buffer.m_253207_(modelView, projection, shader);
            }
        } finally {
            // Runs even if the upload or draw fails.
            VertexBuffer.m_85931_();
        }
    }

    static void close() {
        for (VertexBuffer buffer : BUFFERS.values()) {
            buffer.close();
        }
        BUFFERS.clear();
    }
}
