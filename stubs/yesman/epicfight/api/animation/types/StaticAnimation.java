// Stand-in for Epic Fight's StaticAnimation: an animation id and its total time in seconds. It is its own
// accessor, since the host keeps every animation loaded.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.asset.AssetAccessor;

public class StaticAnimation implements AssetAccessor<StaticAnimation> {
    private final String id;
    private final float totalTime;

    public StaticAnimation(String id, float totalTime) {
        this.id = id;
        this.totalTime = totalTime;
    }

    public float getTotalTime() {
        return totalTime;
    }

    @Override
    public StaticAnimation get() {
        return this;
    }

    @Override
    public String toString() {
        return id;
    }
}
