package net.evvavo.combat_evolution.client.shader;

/**
 * The frame an effect is applied in: client ticks so far and the partial tick of this frame.
 */
public record CEShaderContext(int tick, float partialTick) {}
