// Stand-in for Epic Fight's WeaponCategory: a kind of weapon; ENUM_MANAGER lists every known category.
package yesman.epicfight.world.capabilities.item;

import java.util.List;

import yesman.epicfight.api.utils.ExtendableEnumManager;

public interface WeaponCategory {
    ExtendableEnumManager<WeaponCategory> ENUM_MANAGER =
            new ExtendableEnumManager<>(List.<WeaponCategory>of(CapabilityItem.WeaponCategories.values()));
}
