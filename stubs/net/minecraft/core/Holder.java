// Stand-in for the game's registry holder: a value with the key it is registered under (null for a direct value).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import org.jetbrains.annotations.Nullable;

public record Holder<T>(@Nullable ResourceKey<T> key, T value) {
}
