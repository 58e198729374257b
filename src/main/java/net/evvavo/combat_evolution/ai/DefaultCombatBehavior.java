/*
 * Holds two shared static behavior builders for MobPatch entities: FIST chains three zombie attack
 * animations into one combo. BOW has no roots added in this file.
 */
package net.evvavo.combat_evolution.ai;

import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.entitypatch.MobPatch;

public class DefaultCombatBehavior {

    /**
     * FIST has a single root. Each follow-up attack is nested through addNextBehavior, so the
     * chain runs ZOMBIE_ATTACK1, then ZOMBIE_ATTACK2, then ZOMBIE_ATTACK3. Every step uses
     * priority and weight 1.0, the withinEyeHeight and withinDistance(0.0, 3.0) conditions, and
     * 0.0f as the animation's second argument.
     */
    public final static CECombatBehaviors.Builder<MobPatch<?>> FIST = CECombatBehaviors.builder()
            .newBehaviorRoot(CECombatBehaviors.BehaviorRoot.builder()
                    .priority(1.0)
                    .weight(1.0)
                    .addFirstBehavior(CECombatBehaviors.Behavior.builder()
                            .priority(1.0)
                            .weight(1.0)
                            .withinEyeHeight()
                            .withinDistance(0.0, 3.0)
                            .animationBehavior(Animations.ZOMBIE_ATTACK1, 0.0f)
                            .addNextBehavior(CECombatBehaviors.Behavior.builder()
                                    .priority(1.0)
                                    .weight(1.0)
                                    .withinEyeHeight()
                                    .withinDistance(0.0, 3.0)
                                    .animationBehavior(Animations.ZOMBIE_ATTACK2, 0.0f)
                                    .addNextBehavior(CECombatBehaviors.Behavior.builder()
                                            .priority(1.0)
                                            .weight(1.0)
                                            .withinEyeHeight()
                                            .withinDistance(0.0, 3.0)
                                            .animationBehavior(Animations.ZOMBIE_ATTACK3, 0.0f)
                                    )
                            )
                    )
            );

    /**
     * Built with no roots or behaviors here.
     */
    public final static CECombatBehaviors.Builder<MobPatch<?>> BOW = CECombatBehaviors.builder();
}
