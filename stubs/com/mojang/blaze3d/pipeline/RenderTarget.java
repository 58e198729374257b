// Stand-in for Blaze3D's RenderTarget: a real GL framebuffer with a colour texture and an optional depth
// (and stencil) buffer, because the mod reads these bindings back from GL. It draws nothing itself.
package com.mojang.blaze3d.pipeline;

import static org.lwjgl.opengl.GL30C.*;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.ByteBuffer;

public abstract class RenderTarget {
    public int f_83915_;
    public int f_83916_;
    private final boolean useDepth;
    private boolean stencil;
    private int framebuffer = -1;
    private int colorTexture = -1;
    private int depthBuffer = -1;
    private int filter = GL_NEAREST;
    private final float[] clearColor = {1.0F, 1.0F, 1.0F, 0.0F};

    protected RenderTarget(boolean useDepth) {
        this.useDepth = useDepth;
    }

    protected void createBuffers(int width, int height) {
        m_83930_();
        f_83915_ = width;
        f_83916_ = height;
        framebuffer = glGenFramebuffers();
        colorTexture = glGenTextures();
        m_83936_(filter);
        RenderSystem.bindTexture(colorTexture);
        glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA8, width, height, 0, GL_RGBA, GL_UNSIGNED_BYTE, (ByteBuffer) null);
        GlStateManager._glBindFramebuffer(GL_FRAMEBUFFER, framebuffer);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, colorTexture, 0);
        // Depth (and stencil) goes into a renderbuffer here, whereas the game's RenderTarget keeps
        // depth in a texture that can be sampled; this stub has no depth texture.
        if (useDepth) {
            depthBuffer = glGenRenderbuffers();
            glBindRenderbuffer(GL_RENDERBUFFER, depthBuffer);
            glRenderbufferStorage(GL_RENDERBUFFER, stencil ? GL_DEPTH24_STENCIL8 : GL_DEPTH_COMPONENT24, width, height);
            glFramebufferRenderbuffer(GL_FRAMEBUFFER, stencil ? GL_DEPTH_STENCIL_ATTACHMENT : GL_DEPTH_ATTACHMENT,
                    GL_RENDERBUFFER, depthBuffer);
        }
        int status = glCheckFramebufferStatus(GL_FRAMEBUFFER);
        if (status != GL_FRAMEBUFFER_COMPLETE) throw new IllegalStateException("Framebuffer incomplete: " + status);
        m_83954_(false);
    }

    /** destroyBuffers */
    public void m_83930_() {
        if (framebuffer < 0) return;
        GlStateManager._glBindFramebuffer(GL_FRAMEBUFFER, 0);
        glDeleteFramebuffers(framebuffer);
        glDeleteTextures(colorTexture);
        if (depthBuffer >= 0) glDeleteRenderbuffers(depthBuffer);
        framebuffer = colorTexture = depthBuffer = -1;
    }

    public boolean isStencilEnabled() {
        return stencil;
    }

    public void enableStencil() {
        if (stencil) return;
        stencil = true;
        createBuffers(f_83915_, f_83916_);
    }

    /** setFilterMode: binds the colour texture (and leaves 0 bound), as the host does. */
    public void m_83936_(int mode) {
        filter = mode;
        RenderSystem.bindTexture(colorTexture);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, mode);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, mode);
        // Wrap modes are set on every filter change in this stub, while the game sets them once
        // when it creates the buffers.
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        RenderSystem.bindTexture(0);
    }

    /** setClearColor */
    public void m_83931_(float red, float green, float blue, float alpha) {
        clearColor[0] = red;
        clearColor[1] = green;
        clearColor[2] = blue;
        clearColor[3] = alpha;
    }

    /** clear: clears colour, depth and stencil, then unbinds. */
    public void m_83954_(boolean onOsx) {
        m_83947_(true);
        glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
        glClearDepth(1.0);
        glClear(GL_COLOR_BUFFER_BIT | (useDepth ? GL_DEPTH_BUFFER_BIT : 0) | (stencil ? GL_STENCIL_BUFFER_BIT : 0));
        GlStateManager._glBindFramebuffer(GL_FRAMEBUFFER, 0);
    }

    /** copyDepthFrom: blits depth (and stencil when both have it), then unbinds. */
    public void m_83945_(RenderTarget source) {
        GlStateManager._glBindFramebuffer(GL_READ_FRAMEBUFFER, source.framebuffer);
        GlStateManager._glBindFramebuffer(GL_DRAW_FRAMEBUFFER, framebuffer);
        int mask = GL_DEPTH_BUFFER_BIT | (stencil && source.stencil ? GL_STENCIL_BUFFER_BIT : 0);
        glBlitFramebuffer(0, 0, source.f_83915_, source.f_83916_, 0, 0, f_83915_, f_83916_, mask, GL_NEAREST);
        GlStateManager._glBindFramebuffer(GL_FRAMEBUFFER, 0);
    }

    /** bindWrite */
    public void m_83947_(boolean setViewport) {
        GlStateManager._glBindFramebuffer(GL_FRAMEBUFFER, framebuffer);
        if (setViewport) RenderSystem.viewport(0, 0, f_83915_, f_83916_);
    }

    /** getColorTextureId */
    public int m_83975_() {
        return colorTexture;
    }
}
