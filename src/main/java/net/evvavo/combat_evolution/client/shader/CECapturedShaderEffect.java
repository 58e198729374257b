/*
 * Keeps a per-frame copy of the frame source in an owned TextureTarget and exposes it to
 * subclasses as a texture id. beginParticleCapture and endParticleCapture must bracket drawing.
 * Begin saves the render state, checks the target against the source and hands the source to the
 * target, then rebinds. End rebinds the source and restores the saved state. The effect counts as
 * active only once a capture has run in the current frame, and resetFrame closes any open capture
 * and clears that flag.
 */
package net.evvavo.combat_evolution.client.shader;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.opengl.GL11C;
import org.lwjgl.opengl.GL13C;

@OnlyIn(Dist.CLIENT)
public abstract class CECapturedShaderEffect extends CEFullscreenShaderEffect {
    private TextureTarget capture;
    private RenderTarget captureSource;
    private CEShaderManager.RenderState state;
    /**
     * Set once the target has been filled from the source this frame; cleared by resetFrame, on
     * failure, and whenever the target is recreated.
     */
    private boolean captured;
    /**
     * True only between begin and end, so a nested begin is rejected and a second end or
     * resetFrame does nothing.
     */
    private boolean capturing;

    protected CECapturedShaderEffect(ResourceLocation id, int priority) {
        super(id, priority);
    }

    @Override
    public void resetFrame() {
        if (capturing) {
            endParticleCapture();
        }

        captured = false;
    }

    @Override
    public final boolean isActive() {
        return captured && capture != null;
    }

    protected final int capturedTexture() {
        return capture.m_83975_();
    }

    @Override
    public final void beginParticleCapture() {
        // A second begin would overwrite the state saved by the first one, and end could then
        // never restore it.
        if (capturing) {
            throw new IllegalStateException("重复开启着色器捕获: " + id());
        }

        state = CEShaderManager.RenderState.capture();

        // The texture unit and 2D binding are read before any target work, so they can be put back
        // before the target is bound.
        int activeTexture = GL11C.glGetInteger(GL13C.GL_ACTIVE_TEXTURE);
        int texture = GL11C.glGetInteger(GL11C.GL_TEXTURE_BINDING_2D);
        captureSource = CEShaderManager.getFrameSource();
        // Set before the try so the catch's call to endParticleCapture actually restores the saved
        // state.
        capturing = true;

        try {
            RenderSystem.disableScissor();
            RenderSystem.disableColorLogicOp();
            GL11C.glDisable(GL11C.GL_STENCIL_TEST);
            RenderSystem.colorMask(true, true, true, true);
            RenderSystem.depthMask(true);

            // The target is rebuilt when its width, height or stencil setting no longer matches
            // the source. For example, after a window resize the old target is released before a
            // new one of the source's size is made.
            if (capture == null
                    || capture.f_83915_ != captureSource.f_83915_
                    || capture.f_83916_ != captureSource.f_83916_
                    || capture.isStencilEnabled() != captureSource.isStencilEnabled()) {
                if (capture != null) {
                    capture.m_83930_();
                }

                capture = new TextureTarget(
                        captureSource.f_83915_,
                        captureSource.f_83916_,
                        true,
                        Minecraft.f_91002_
                );

                if (captureSource.isStencilEnabled()) {
                    capture.enableStencil();
                }

                capture.m_83936_(GL11C.GL_LINEAR);
                capture.m_83931_(0.0F, 0.0F, 0.0F, 0.0F);
                // A fresh target has not been filled yet, so the block below runs for it.
                captured = false;
            }

            // Runs at most once per frame for a given target; later begin calls in the same frame
            // skip it.
            if (!captured) {
                capture.m_83954_(Minecraft.f_91002_);
                captured = true;
            }

            capture.m_83945_(captureSource);
            RenderSystem.activeTexture(activeTexture);
            RenderSystem.bindTexture(texture);
            capture.m_83947_(true);
            RenderSystem.depthMask(false);
        } catch (RuntimeException | Error throwable) {
            endParticleCapture();
            captured = false;
            throw throwable;
        }
    }

    @Override
    public final void endParticleCapture() {
        if (!capturing) {
            return;
        }

        // Cleared first, so a failure in the calls below still leaves begin usable on the next
        // frame.
        capturing = false;
        captureSource.m_83947_(false);
        state.restore();
        state = null;
    }

    @Override
    public void close() {
        // Closes any open capture first, so its saved state is restored before the outer state is
        // snapshotted.
        resetFrame();
        CEShaderManager.RenderState outerState = CEShaderManager.RenderState.capture();

        try {
            super.close();
            if (capture != null) {
                capture.m_83930_();
            }
            capture = null;
            captureSource = null;
            captured = false;
        } finally {
            // Runs even if closing fails: it rebinds the client's main target and restores the
            // state saved on entry.
            Minecraft.m_91087_().m_91385_().m_83947_(false);
            outerState.restore();
        }
    }
}
