// Stand-in for the game's PostChain: only the named intermediate targets of a chain.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;

public class PostChain {
    private final Map<String, RenderTarget> targets = new HashMap<>();

    public void addTempTarget(String name, int width, int height) {
        targets.put(name, new TextureTarget(width, height, true, Minecraft.f_91002_));
    }

    /** getTempTarget */
    public RenderTarget m_110036_(String name) {
        return targets.get(name);
    }

    public void close() {
        targets.values().forEach(RenderTarget::m_83930_);
        targets.clear();
    }
}
