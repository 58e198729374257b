package net.evvavo.combat_evolution.ai;

/**
 * Stamina state of an entity. The ordinal is what synced entity data stores, so constants are
 * only ever added at the end.
 */
public enum StaminaStatus {
    COMMON
}
