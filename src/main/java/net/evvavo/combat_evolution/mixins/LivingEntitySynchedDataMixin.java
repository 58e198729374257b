/*
 * Hooks LivingEntity so that every living entity carries the mod's synced data. The static hook
 * creates the accessors once, when the class loads. The instance hook adds their defaults while
 * each entity sets up its data.
 */
package net.evvavo.combat_evolution.mixins;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.LivingEntity;
import net.evvavo.combat_evolution.data.CESyncedEntityData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class LivingEntitySynchedDataMixin {

    @Inject(method = "<clinit>", at = @At("TAIL"))
    private static void combat_evolution$initSyncedEntityData(CallbackInfo ci) {
        CESyncedEntityData.init();
    }

    /**
     * Runs after vanilla has made its own definitions in the same builder.
     */
    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void combat_evolution$defineSynchedData(SynchedEntityData.Builder builder, CallbackInfo ci) {
        CESyncedEntityData.define(builder);
    }
}
