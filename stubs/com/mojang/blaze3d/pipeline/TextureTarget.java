// Stand-in for Blaze3D's TextureTarget: a RenderTarget made at a given size.
package com.mojang.blaze3d.pipeline;

public class TextureTarget extends RenderTarget {
    public TextureTarget(int width, int height, boolean useDepth, boolean onOsx) {
        super(useDepth);
        createBuffers(width, height);
    }
}
