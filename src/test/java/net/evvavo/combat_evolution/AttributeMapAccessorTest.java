/*
 * Checks the AttributeMapAccessor mixin against a real AttributeMap. The table it returns is the
 * map's live table: an instance created by getInstance is in it, and an instance put in directly
 * is found by getInstance. Putting and editing an instance marks nothing dirty; only the
 * accessor's modification callback adds it to the dirty set.
 */
package net.evvavo.combat_evolution;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;

import host.Host;
import net.evvavo.combat_evolution.mixins.AttributeMapAccessor;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AttributeMapAccessorTest {
    @BeforeAll
    static void start() {
        Host.start();
    }

    @Test
    void callerReadsInstanceTableAndReportsAnEditedInstance() {
        AttributeMap map = new AttributeMap();
        AttributeMapAccessor accessor = (AttributeMapAccessor) map;
        Holder<Attribute> speed = new Holder<>(null, new Attribute(0.1));
        AttributeInstance own = map.getInstance(speed);
        assertSame(own, accessor.combat_evolution$getAttributes().get(speed));

        Holder<Attribute> reach = new Holder<>(null, new Attribute(3.0));
        // Given an empty callback, so the base-value change below reaches the map only through the
        // accessor call.
        AttributeInstance added = new AttributeInstance(reach, instance -> { });
        accessor.combat_evolution$getAttributes().put(reach, added);
        added.setBaseValue(4.0);
        assertEquals(Set.of(), map.getDirtyAttributes());
        accessor.combat_evolution$onAttributeModified(added);
        assertSame(added, map.getInstance(reach));
        assertEquals(Set.of(added), map.getDirtyAttributes());
    }
}
