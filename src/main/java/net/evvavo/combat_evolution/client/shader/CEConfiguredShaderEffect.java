/*
 * A fullscreen effect built from injected parts: a program location, a supplier that decides on
 * each call whether the effect is active, and a callback that sets extra uniforms after the base
 * uniforms and Time.
 */
package net.evvavo.combat_evolution.client.shader;

import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import net.minecraft.client.renderer.EffectInstance;
import net.minecraft.resources.ResourceLocation;

public class CEConfiguredShaderEffect extends CEFullscreenShaderEffect {
    private final ResourceLocation program;
    private final BooleanSupplier active;
    private final BiConsumer<EffectInstance, CEShaderContext> uniforms;

    public CEConfiguredShaderEffect(
            ResourceLocation id,
            int priority,
            ResourceLocation program,
            BooleanSupplier active,
            BiConsumer<EffectInstance, CEShaderContext> uniforms
    ) {
        super(id, priority);
        this.program = program;
        this.active = active;
        this.uniforms = uniforms;
    }

    @Override
    public boolean isActive() {
        return active.getAsBoolean();
    }

    @Override
    protected ResourceLocation shaderProgram() {
        return this.program;
    }

    @Override
    protected void setupUniforms(CEShaderContext context) {
        super.setupUniforms(context);
        // Time is in seconds, at 20 ticks per second. For example, tick 100 with partial tick 0.5
        // gives 100.5 / 20 = 5.025.
        shader().m_108960_("Time").m_5985_((context.tick() + context.partialTick()) / 20.0F);
        // Runs last, so the callback can override any uniform set above.
        uniforms.accept(shader(), context);
    }
}
