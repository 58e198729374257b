/*
 * Builds a four-item ScrollableDropdownList whose callback records the picked text, and checks
 * click handling through m_6375_ and the two width-derived values m_5759_ and m_5756_.
 */
package net.evvavo.combat_evolution.client.gui.widget;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;

class ScrollableDropdownListTest {
    @Test
    void leftClickOnRowSelectsItsTextAndLayoutFollowsWidth() {
        List<String> picked = new ArrayList<>();
        ScrollableDropdownList list = new ScrollableDropdownList(Minecraft.m_91087_(), null, 120, 60, 10, 20,
                List.of("fist", "sword", "spear", "bow"), picked::add);
        assertEquals(4, list.m_6702_().size());
        assertTrue(list.m_6375_(20, 15, 0));
        // Button 1 is refused and adds nothing.
        assertFalse(list.m_6375_(20, 35, 1));
        // Clicks at y 15 and 55 pick the first and third items.
        assertTrue(list.m_6375_(20, 55, 0));
        assertEquals(List.of("fist", "spear"), picked);
        assertEquals(108, list.m_5759_());
        // The row starts at 8 (centred in 120), so the scrollbar sits 6 past its right edge.
        assertEquals(8 + 108 + 6, list.m_5756_());
    }
}
