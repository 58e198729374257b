package net.evvavo.combat_evolution.damage_source;

/**
 * The mod's own damage-type tags. The tag picker lists every public static TagKey field found
 * here by reflection, so the class stays public; it holds none yet.
 */
public final class CEDamageTypeTags {
    private CEDamageTypeTags() {
    }
}
