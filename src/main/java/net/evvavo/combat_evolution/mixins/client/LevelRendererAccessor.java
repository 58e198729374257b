/*
 * Mixin accessor interface; casting a LevelRenderer to it exposes a generated getter for its
 * transparencyChain field as a PostChain.
 */
package net.evvavo.combat_evolution.mixins.client;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.PostChain;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * 从 LevelRenderer 中读取私有的透明后处理链。
 */
@Mixin(LevelRenderer.class)
public interface LevelRendererAccessor {
    @Accessor("transparencyChain")
    PostChain combatEvolution$getTransparencyChain();
}
