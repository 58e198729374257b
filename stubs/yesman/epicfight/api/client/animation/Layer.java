// Stand-in for Epic Fight's animation Layer: one player that an animation is started on.
package yesman.epicfight.api.client.animation;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

public class Layer {
    public final AnimationPlayer animationPlayer = new AnimationPlayer();

    /** Starts the animation from 0 at once; the patch is the entity playing it (the host's previews have one). */
    public void playAnimationInstantly(AssetAccessor<? extends StaticAnimation> animation, Object entityPatch) {
        animationPlayer.setPlayAnimation(animation);
    }
}
