/*
 * Mixin accessor that gives mod code AttributeMap's private attribute table and its change
 * callback; mod code reaches them by casting an AttributeMap to this interface.
 */
package net.evvavo.combat_evolution.mixins;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(AttributeMap.class)
public interface AttributeMapAccessor {

    @Accessor("attributes")
    Map<Holder<Attribute>, AttributeInstance> combat_evolution$getAttributes();

    /**
     * Calls the map's own change hook for the given instance, so the map can react to edits made
     * through the raw table.
     */
    @Invoker("onAttributeModified")
    /** {@link AttributeMap#onAttributeModified} */
    void combat_evolution$onAttributeModified(AttributeInstance attribute);
}
