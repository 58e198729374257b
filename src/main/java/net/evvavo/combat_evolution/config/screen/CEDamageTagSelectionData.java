/*
 * Helpers for choosing damage tags. options merges the static TagKey constants from the three
 * imported tag holder classes that belong to the damage-type registry with the loaded and already
 * selected ids, giving one sorted list without duplicates. selection parses a comma-separated id
 * string, and toJson writes a chosen collection out; both drop duplicates and keep first-seen
 * order.
 */
package net.evvavo.combat_evolution.config.screen;

import com.google.gson.JsonArray;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.evvavo.combat_evolution.damage_source.CEDamageTypeTags;

import yesman.epicfight.world.damagesource.EpicFightDamageTypeTags;

final class CEDamageTagSelectionData {
    private CEDamageTagSelectionData() {
    }

    static List<String> options(Collection<String> loaded, Collection<String> selected) {
        Set<String> result = new TreeSet<>();
        for (Class<?> owner : List.of(DamageTypeTags.class, EpicFightDamageTypeTags.class, CEDamageTypeTags.class)) {
            for (Field field : owner.getFields()) {
                // Only public static fields whose type is exactly TagKey are read, since getFields
                // returns public fields only.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == TagKey.class) {
                    try {
                        TagKey<?> tag = (TagKey<?>) field.get(null);
                        // Tags that belong to other registries are skipped.
                        if (tag.f_203867_().equals(Registries.f_268580_)) {
                            result.add(tag.f_203868_().toString());
                        }
                    } catch (IllegalAccessException exception) {
                        // An unreadable field becomes an unchecked failure instead of being
                        // skipped.
                        throw new IllegalStateException("无法读取伤害标签：" + field.getName(), exception);
                    }
                }
            }
        }
        // Loaded and selected ids are merged in so that a current selection stays listed even when
        // no constant names it.
        result.addAll(loaded);
        result.addAll(selected);
        return List.copyOf(result);
    }

    static List<String> selection(String raw) {
        Set<String> result = new LinkedHashSet<>();
        // E.g. " a, b,,a " yields [a, b]: parts are trimmed, empty parts dropped, and repeats
        // removed while the first order is kept.
        for (String item : raw.split(",")) {
            String id = item.trim();
            if (!id.isEmpty()) {
                result.add(id);
            }
        }
        return List.copyOf(result);
    }

    static JsonArray toJson(Collection<String> selected) {
        JsonArray result = new JsonArray();
        // Copying through a LinkedHashSet drops duplicates while keeping the caller's order.
        new LinkedHashSet<>(selected).forEach(result::add);
        return result;
    }
}
