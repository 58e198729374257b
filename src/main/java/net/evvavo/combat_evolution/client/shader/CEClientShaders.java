/*
 * Loads three shader programs from the combat_evolution namespace during the mod-bus shader
 * registration event. Each program is stored in a static field through its register callback, and
 * each has its own vertex format. The fields stay null until the event has run; render types in
 * this package read them when they draw.
 */
package net.evvavo.combat_evolution.client.shader;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
        modid = "combat_evolution",
        bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT
)
public final class CEClientShaders {

    /**
     * Package-private and reassigned by the callbacks on every registration, so readers should
     * fetch the field at draw time rather than keep a copy; the entity render type does this
     * through a supplier lambda.
     */
    static ShaderInstance particleMask;
    static ShaderInstance emissionEntity;
    static ShaderInstance emissionParticle;

    @SubscribeEvent
    public static void registerShaders(RegisterShadersEvent event) throws IOException {
        // Uses the same vertex format that CEDeferredEntityRenderType builds its quads with.
        event.registerShader(
                new ShaderInstance(
                        event.getResourceProvider(),
                        ResourceLocation.fromNamespaceAndPath("combat_evolution", "emission_entity"),
                        DefaultVertexFormat.f_85812_),
                shader -> emissionEntity = shader
        );

        // Uses the same format that CEDeferredParticleRenderType begins its builder with.
        event.registerShader(
                new ShaderInstance(
                        event.getResourceProvider(),
                        ResourceLocation.fromNamespaceAndPath("combat_evolution", "emission_particle"),
                        DefaultVertexFormat.f_85813_),
                shader -> emissionParticle = shader
        );

        // Uses a different vertex format from the two emission programs.
        event.registerShader(
                new ShaderInstance(
                        event.getResourceProvider(),
                        ResourceLocation.fromNamespaceAndPath("combat_evolution", "particle_mask"),
                        DefaultVertexFormat.f_85815_),
                shader -> particleMask = shader
        );
    }
}
