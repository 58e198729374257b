/*
 * Creates damage sources from the damage-type registry reached through a living entity, looking
 * the registry up once at construction.
 */
package net.evvavo.combat_evolution.damage_source;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;

public class CEDamageSources {

    /**
     * Set only in the constructor; each source this object creates takes its type from here.
     */
    private final Registry<DamageType> damageTypes;

    public CEDamageSources(LivingEntity livingEntity) {
        this.damageTypes = livingEntity.m_9236_().m_9598_().m_175515_(Registries.f_268580_);
    }

    /**
     * Returns a new DamageSource on every call, built from the registry entry for
     * CEDamageTypes.EXECUTION.
     */
    public DamageSource getExecutionDamageSource() {
        return new DamageSource(damageTypes.m_246971_(CEDamageTypes.EXECUTION));
    }

}
