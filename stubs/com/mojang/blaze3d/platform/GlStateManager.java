// Stand-in for Blaze3D's GlStateManager: the framebuffer binding call and the blend factor names.
package com.mojang.blaze3d.platform;

import org.lwjgl.opengl.GL11C;
import org.lwjgl.opengl.GL30C;

public final class GlStateManager {
    private GlStateManager() {}

    public static void _glBindFramebuffer(int target, int framebuffer) {
        GL30C.glBindFramebuffer(target, framebuffer);
    }

    /**
     * Only two source factors exist here; the game's enum covers the full GL set.
     */
    public enum SourceFactor {
        SRC_ALPHA(GL11C.GL_SRC_ALPHA),
        ONE(GL11C.GL_ONE);

        public final int value;

        SourceFactor(int value) {
            this.value = value;
        }
    }

    public enum DestFactor {
        ONE_MINUS_SRC_ALPHA(GL11C.GL_ONE_MINUS_SRC_ALPHA);

        public final int value;

        DestFactor(int value) {
            this.value = value;
        }
    }
}
