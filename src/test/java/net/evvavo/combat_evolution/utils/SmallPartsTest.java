/*
 * Checks the names and defaults of two CEEntityState constants, and that RLUtils.getRL puts a lone
 * path under the combat_evolution namespace while the two-argument form uses the namespace given.
 */
package net.evvavo.combat_evolution.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.evvavo.combat_evolution.gameassets.CEEntityState;
import org.junit.jupiter.api.Test;

class SmallPartsTest {
    @Test
    void entityStateFactorsAndModIds() {
        assertEquals(List.of("counter_sussed", false, "can_assassinate", true), List.of(
                CEEntityState.COUNTER_SUSSED.name(), CEEntityState.COUNTER_SUSSED.defaultValue(),
                CEEntityState.CAN_ASSASSINATE.name(), CEEntityState.CAN_ASSASSINATE.defaultValue()));
        assertEquals("combat_evolution:phase_contain", RLUtils.getRL("phase_contain").toString());
        assertEquals("epicfight:biped/combat", RLUtils.getRL("epicfight", "biped/combat").toString());
    }
}
