// Stand-in for the game's namespaced id "namespace:path": validated on creation, compared by value.
package net.minecraft.resources;

import org.jetbrains.annotations.Nullable;

public final class ResourceLocation {
    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        if (!valid(namespace, false) || !valid(path, true)) {
            throw new IllegalArgumentException("Invalid id: " + namespace + ":" + path);
        }
        return new ResourceLocation(namespace, path);
    }

    /** "path" alone means the minecraft namespace; null when either part holds a bad character. */
    @Nullable
    public static ResourceLocation m_135820_(String id) {
        int colon = id.indexOf(':');
        String namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
        String path = id.substring(colon + 1);
        return valid(namespace, false) && valid(path, true) ? new ResourceLocation(namespace, path) : null;
    }

    private static boolean valid(String part, boolean path) {
        // Empty parts are rejected here, unlike the game's check, which accepts an empty path;
        // likewise ":path" gives null here, where the game reads it as minecraft:path.
        if (part.isEmpty()) return false;
        for (char c : part.toCharArray()) {
            if (!(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '-' || c == '.' || path && c == '/')) return false;
        }
        return true;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
