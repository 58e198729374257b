// Stand-in for an entity's attribute table: instances made on demand; changed ones are kept as dirty (to sync).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final Set<AttributeInstance> dirtyAttributes = new LinkedHashSet<>();

    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return attributes.computeIfAbsent(attribute, a -> new AttributeInstance(a, this::onAttributeModified));
    }

    private void onAttributeModified(AttributeInstance instance) {
        dirtyAttributes.add(instance);
    }

    public Set<AttributeInstance> getDirtyAttributes() {
        return dirtyAttributes;
    }
}
