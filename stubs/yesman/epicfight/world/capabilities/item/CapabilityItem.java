// Stand-in for Epic Fight's CapabilityItem: here only its built-in styles and weapon categories, whose
// toString is the lowercase name used in data files.
package yesman.epicfight.world.capabilities.item;

import java.util.Locale;

public class CapabilityItem {
    public enum Styles implements Style {
        COMMON, ONE_HAND, TWO_HAND, MOUNT, RANGED, SHEATH;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum WeaponCategories implements WeaponCategory {
        FIST, SWORD, AXE, SPEAR, LONGSWORD, GREATSWORD, TACHI, DAGGER, UCHIGATANA, TRIDENT, SHIELD, BOW, CROSSBOW;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
