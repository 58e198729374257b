/*
 * Mixin accessor that exposes a static setter for the lastApplied field of BlendMode; the body
 * only runs if the mixin was not applied.
 */
package net.evvavo.combat_evolution.mixins.client;

import com.mojang.blaze3d.shaders.BlendMode;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(BlendMode.class)
public interface BlendModeAccessor {
    @Accessor("lastApplied")
    static void combatEvolution$setLastApplied(BlendMode mode) {
        throw new AssertionError("混合模式访问器尚未应用");
    }
}
