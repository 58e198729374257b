// Stand-in for Epic Fight's Style: a way of holding a weapon; ENUM_MANAGER lists every known style.
package yesman.epicfight.world.capabilities.item;

import java.util.List;

import yesman.epicfight.api.utils.ExtendableEnumManager;

public interface Style {
    ExtendableEnumManager<Style> ENUM_MANAGER = new ExtendableEnumManager<>(List.<Style>of(CapabilityItem.Styles.values()));
}
