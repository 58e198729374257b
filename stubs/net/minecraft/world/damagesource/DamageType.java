// Stand-in for the game's damage type, as read from a data/<namespace>/damage_type/<path>.json file.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion, String scaling) {
}
