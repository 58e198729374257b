// Stand-in for the game's LevelRenderer: only the transparency post chain, which exists while the
// "fabulous" graphics mode is on (initTransparency) and holds the particles target.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.Minecraft;

public class LevelRenderer {
    private PostChain transparencyChain;

    public void initTransparency() {
        deinitTransparency();
        RenderTarget main = Minecraft.m_91087_().m_91385_();
        transparencyChain = new PostChain();
        transparencyChain.addTempTarget("particles", main.f_83915_, main.f_83916_);
    }

    public void deinitTransparency() {
        if (transparencyChain != null) transparencyChain.close();
        transparencyChain = null;
    }
}
