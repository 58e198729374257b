// Stand-in for a game registry: the entries and tag names loaded for one registry key.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceKey<T>, Holder<T>> entries = new LinkedHashMap<>();
    private final Set<TagKey<T>> tags = new LinkedHashSet<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public void register(ResourceLocation id, T value) {
        ResourceKey<T> entryKey = ResourceKey.m_135785_(key, id);
        if (entries.putIfAbsent(entryKey, new Holder<>(entryKey, value)) != null) {
            throw new IllegalStateException("Duplicate registry entry " + entryKey);
        }
    }

    /**
     * Only the tag's name is kept, with no member entries, unlike the game's registry, which binds
     * each tag to its holders.
     */
    public void addTag(ResourceLocation id) {
        tags.add(TagKey.m_203882_(key, id));
    }

    public Holder<T> m_246971_(ResourceKey<T> entryKey) {
        Holder<T> holder = entries.get(entryKey);
        if (holder == null) throw new IllegalStateException("Missing key in " + key + ": " + entryKey);
        return holder;
    }

    public Stream<TagKey<T>> m_203613_() {
        return tags.stream();
    }
}
