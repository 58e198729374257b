package net.evvavo.combat_evolution.ai.condition;

/**
 * Condition on where the target stands relative to the entity's facing.
 */
public class CurrentAngle {
    /**
     * The datapack editor offers the lowercase names as option values.
     */
    public enum TargetSide {
        FRONT,
        BACK,
        LEFT,
        RIGHT
    }
}
