// Stand-in for the game's RenderType: a named way to draw a vertex format, with setup and clear steps
// around the draw. The stand-in's end releases the geometry instead of drawing it.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

public class RenderType {
    private final Runnable setup;
    private final Runnable clear;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear) {
        this.setup = setup;
        this.clear = clear;
    }

    /** setupRenderState */
    public void m_110185_() {
        setup.run();
    }

    /** clearRenderState */
    public void m_110188_() {
        clear.run();
    }

    /** end */
    public void m_276775_(BufferBuilder builder, VertexSorting sorting) {
        if (!builder.m_85732_()) return;
        BufferBuilder.RenderedBuffer geometry = builder.m_231175_();
        m_110185_();
        geometry.m_231200_();
        m_110188_();
    }
}
