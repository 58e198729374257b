// Stand-in for the game's ResourceManagerReloadListener: a reload listener with a single callback.
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener extends PreparableReloadListener {
    @Override
    default void reload(ResourceManager manager) {
        onResourceManagerReload(manager);
    }

    void onResourceManagerReload(ResourceManager manager);
}
