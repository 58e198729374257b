// Stand-in for one attribute's value on an entity; reports changes to the owner it was made for.
package net.minecraft.world.entity.ai.attributes;

import java.util.function.Consumer;

import net.minecraft.core.Holder;

public class AttributeInstance {
    private final Consumer<AttributeInstance> onDirty;
    private double baseValue;

    public AttributeInstance(Holder<Attribute> attribute, Consumer<AttributeInstance> onDirty) {
        this.onDirty = onDirty;
        this.baseValue = attribute.value().getDefaultValue();
    }

    public void setBaseValue(double value) {
        if (value != baseValue) {
            baseValue = value;
            onDirty.accept(this);
        }
    }
}
