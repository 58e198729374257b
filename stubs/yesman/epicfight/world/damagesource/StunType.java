// Stand-in for Epic Fight's StunType: the kinds of stun a hit can cause.
package yesman.epicfight.world.damagesource;

public enum StunType {
    NONE, SHORT, LONG, HOLD, KNOCKDOWN, NEUTRALIZE, FALL
}
