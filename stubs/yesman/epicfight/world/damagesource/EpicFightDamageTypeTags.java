// Stand-in for Epic Fight's damage-type tags (a few plain ones in the epicfight namespace).
package yesman.epicfight.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;

public final class EpicFightDamageTypeTags {
    public static final TagKey<DamageType> WEAPON_INNATE = create("weapon_innate");
    public static final TagKey<DamageType> GUARD_PUNCTURE = create("guard_puncture");
    public static final TagKey<DamageType> BYPASS_DODGE = create("bypass_dodge");
    public static final TagKey<DamageType> EXECUTION = create("execution");

    private EpicFightDamageTypeTags() {
    }

    private static TagKey<DamageType> create(String path) {
        return TagKey.m_203882_(Registries.f_268580_, ResourceLocation.fromNamespaceAndPath("epicfight", path));
    }
}
