/*
 * Holds the key of the execution damage type, built from the registry key Registries.f_268580_ and
 * the path execution resolved by RLUtils.getRL; the class cannot be instantiated.
 */
package net.evvavo.combat_evolution.damage_source;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.evvavo.combat_evolution.utils.RLUtils;

/**
 * Keys of the mod's damage types; each needs a data/combat_evolution/damage_type/<path>.json.
 */
public final class CEDamageTypes {
    public static final ResourceKey<DamageType> EXECUTION = ResourceKey.m_135785_(Registries.f_268580_, RLUtils.getRL("execution"));

    private CEDamageTypes() {
    }
}
