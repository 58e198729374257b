// Stand-in for Epic Fight's Animator: gives the player of an animation (null: the main one).
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

public abstract class Animator {
    public abstract AnimationPlayer getPlayerFor(AssetAccessor<? extends StaticAnimation> animation);
}
