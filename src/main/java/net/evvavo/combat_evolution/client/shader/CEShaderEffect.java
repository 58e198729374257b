package net.evvavo.combat_evolution.client.shader;

import net.minecraft.resources.ResourceLocation;

/**
 * An effect that render types draw for. Capture calls come in begin and end pairs around a deferred
 * draw; the manager decides whether a draw captures at all.
 */
public interface CEShaderEffect {
    ResourceLocation id();

    boolean isActive();

    /**
     * Called at each frame start.
     */
    void resetFrame();

    void beginParticleCapture();

    void endParticleCapture();

    /**
     * Frees what the effect holds. The effect stays usable and loads again on its next use.
     */
    void close();
}
