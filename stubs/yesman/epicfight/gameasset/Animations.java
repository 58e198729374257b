// Stand-in for Epic Fight's animation catalogue: the few animations the host knows.
package yesman.epicfight.gameasset;

import java.util.List;

import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;

public final class Animations {
    public static final StaticAnimation BIPED_IDLE = new StaticAnimation("epicfight:biped/living/idle", 2.0F);
    public static final AttackAnimation SWORD_AUTO1 = new AttackAnimation("epicfight:biped/combat/sword_auto1", 0.9F,
            new AttackAnimation.Phase(0.15F, 0.35F));
    public static final List<StaticAnimation> ALL = List.of(BIPED_IDLE, SWORD_AUTO1);

    private Animations() {
    }
}
