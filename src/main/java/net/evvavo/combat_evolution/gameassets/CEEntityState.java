/*
 * Declares two boolean Epic Fight entity state factors, keyed by name: counter_sussed defaults to
 * false and can_assassinate defaults to true.
 */
package net.evvavo.combat_evolution.gameassets;

import yesman.epicfight.api.animation.types.EntityState;

public class CEEntityState {
    public static final EntityState.StateFactor<Boolean> COUNTER_SUSSED = new EntityState.StateFactor<>("counter_sussed", false);
    public static final EntityState.StateFactor<Boolean> CAN_ASSASSINATE = new EntityState.StateFactor<>("can_assassinate", true);
}
