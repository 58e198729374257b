// Stand-in for Blaze3D's BlendMode: the (here always opaque) blend state an effect program applies,
// skipped when it is the one applied last.
package com.mojang.blaze3d.shaders;

import com.mojang.blaze3d.systems.RenderSystem;

public class BlendMode {
    private static BlendMode lastApplied;

    /** apply */
    public void m_85526_() {
        if (this == lastApplied) return;
        lastApplied = this;
        RenderSystem.disableBlend();
    }
}
