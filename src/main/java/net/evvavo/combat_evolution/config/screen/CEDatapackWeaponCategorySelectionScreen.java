package net.evvavo.combat_evolution.config.screen;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import yesman.epicfight.world.capabilities.item.WeaponCategory;

/**
 * Toggles weapon category names in a group's array. Every click changes the array at once, so
 * leaving needs no apply step.
 */
@OnlyIn(Dist.CLIENT)
final class CEDatapackWeaponCategorySelectionScreen extends CEDatapackOptionSelectionScreen {
    private final JsonArray categories;

    CEDatapackWeaponCategorySelectionScreen(Screen parent, JsonArray categories) {
        super(parent, Component.m_237115_("config.combat_evolution.datapack_weapon_category"), options(categories), "", value -> { },
                Component::m_237113_, Component.m_237115_("config.combat_evolution.datapack_option_search_hint"));
        this.categories = categories;
    }

    /**
     * Every registered category, plus names already in the array that no mod registers, so they
     * can still be removed. Sorted and without duplicates.
     */
    private static List<String> options(JsonArray categories) {
        Stream<String> known = WeaponCategory.ENUM_MANAGER.universalValues().stream().map(Object::toString);
        Stream<String> present = names(categories);
        return Stream.concat(known, present).distinct().sorted().toList();
    }

    private static Stream<String> names(JsonArray categories) {
        return categories.asList().stream().filter(JsonElement::isJsonPrimitive).map(JsonElement::getAsString);
    }

    @Override
    protected Component closeLabel() {
        return Component.m_237115_("config.combat_evolution.done");
    }

    @Override
    protected boolean marked(String value) {
        return names(categories).anyMatch(value::equals);
    }

    /** Removes every copy of a present name, or appends a missing one, and stays open. */
    @Override
    protected void choose(String value) {
        if (!categories.asList().removeIf(element -> element.isJsonPrimitive() && element.getAsString().equals(value))) {
            categories.add(value);
        }
    }
}
