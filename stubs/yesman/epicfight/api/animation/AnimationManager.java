// Stand-in for Epic Fight's AnimationManager: looks animations up by id among the ones the host knows.
package yesman.epicfight.api.animation;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.gameasset.Animations;

public final class AnimationManager {
    private AnimationManager() {
    }

    /** Null for an unknown id. */
    public static AssetAccessor<? extends StaticAnimation> byKey(ResourceLocation id) {
        String key = id.toString();
        return Animations.ALL.stream().filter(animation -> animation.toString().equals(key)).findFirst().orElse(null);
    }
}
