// Stand-in for Epic Fight's ClientAnimator: a base layer, the entity patch it animates and a soft pause;
// each tick advances the base player by one 1/20 s tick, looping, unless soft-paused.
package yesman.epicfight.api.client.animation;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

public class ClientAnimator extends Animator {
    public final Layer baseLayer = new Layer();
    private final Object entityPatch;
    private boolean softPaused;

    public ClientAnimator(Object entityPatch) {
        this.entityPatch = entityPatch;
    }

    public Object getEntityPatch() {
        return entityPatch;
    }

    public void setSoftPause(boolean softPaused) {
        this.softPaused = softPaused;
    }

    @Override
    public AnimationPlayer getPlayerFor(AssetAccessor<? extends StaticAnimation> animation) {
        AnimationPlayer player = baseLayer.animationPlayer;
        return animation == null || animation == player.getAnimation() ? player : null;
    }

    public void tick() {
        AnimationPlayer player = baseLayer.animationPlayer;
        if (softPaused || player.getAnimation() == null) return;
        float total = player.getAnimation().get().getTotalTime();
        player.setElapsedTime(total > 0.0F ? (player.getElapsedTime() + 0.05F) % total : 0.0F);
    }
}
