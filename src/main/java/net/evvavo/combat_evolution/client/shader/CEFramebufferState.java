/*
 * Snapshots the read and draw framebuffer bindings, the read buffer and the draw buffer list when
 * constructed, and reapplies them in restore. Draw buffers are read for the full
 * GL_MAX_DRAW_BUFFERS count on an application framebuffer, but only one slot is read for the
 * default framebuffer, binding 0.
 */
package net.evvavo.combat_evolution.client.shader;

import com.mojang.blaze3d.platform.GlStateManager;

import org.lwjgl.opengl.GL11C;
import org.lwjgl.opengl.GL20C;
import org.lwjgl.opengl.GL30C;

final class CEFramebufferState {
    private final int readFramebuffer = GL11C.glGetInteger(GL30C.GL_READ_FRAMEBUFFER_BINDING);
    private final int drawFramebuffer = GL11C.glGetInteger(GL30C.GL_DRAW_FRAMEBUFFER_BINDING);
    private final int readBuffer = GL11C.glGetInteger(GL11C.GL_READ_BUFFER);
    private final int[] drawBuffers;

    private CEFramebufferState() {
        // For example, with a limit of 8 this makes eight GL_DRAW_BUFFERi queries; with binding 0
        // it makes one.
        int count = drawFramebuffer == 0
                ? 1
                : GL11C.glGetInteger(GL20C.GL_MAX_DRAW_BUFFERS);
        drawBuffers = new int[count];
        for (int index = 0; index < count; index++) {
            drawBuffers[index] = GL11C.glGetInteger(
                    GL20C.GL_DRAW_BUFFER0 + index
            );
        }
    }

    static CEFramebufferState capture() {
        return new CEFramebufferState();
    }

    void restore() {
        // Each framebuffer is bound before its buffer selection is applied, because glReadBuffer
        // and the draw buffer calls act on the framebuffer currently bound.
        GlStateManager._glBindFramebuffer(
                GL30C.GL_READ_FRAMEBUFFER, readFramebuffer
        );
        GL11C.glReadBuffer(readBuffer);

        GlStateManager._glBindFramebuffer(
                GL30C.GL_DRAW_FRAMEBUFFER, drawFramebuffer
        );
        // The default framebuffer only takes a single draw buffer
        if (drawFramebuffer == 0) {
            GL11C.glDrawBuffer(drawBuffers[0]);
        } else {
            GL20C.glDrawBuffers(drawBuffers);
        }
    }
}
