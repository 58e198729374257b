/*
 * Names the two directions a play-phase packet can travel.
 */
package net.evvavo.combat_evolution.network;

public enum NetworkDirection {
    PLAY_TO_CLIENT,
    PLAY_TO_SERVER
}
