// Stand-in for the game's PreparableReloadListener: told when resources reload (synchronously here).
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reload(ResourceManager manager);
}
