// Stand-in for Epic Fight's AnimationPlayer: which animation plays and how far into it (seconds).
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

public class AnimationPlayer {
    private AssetAccessor<? extends StaticAnimation> animation;
    private float elapsedTime;

    public void setPlayAnimation(AssetAccessor<? extends StaticAnimation> animation) {
        this.animation = animation;
        elapsedTime = 0.0F;
    }

    public AssetAccessor<? extends StaticAnimation> getAnimation() {
        return animation;
    }

    public void setElapsedTime(float elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public float getElapsedTime() {
        return elapsedTime;
    }
}
