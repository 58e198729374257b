// Stand-in for Epic Fight's AttackAnimation: an animation with attack phases (wind-up end and contact time, in seconds).
package yesman.epicfight.api.animation.types;

public class AttackAnimation extends StaticAnimation {
    public final Phase[] phases;

    public AttackAnimation(String id, float totalTime, Phase... phases) {
        super(id, totalTime);
        this.phases = phases;
    }

    public static class Phase {
        public final float preDelay;
        public final float contact;

        public Phase(float preDelay, float contact) {
            this.preDelay = preDelay;
            this.contact = contact;
        }
    }
}
