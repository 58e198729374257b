// Stand-in for the game's ResourceManager: the provider that reload listeners are handed.
package net.minecraft.server.packs.resources;

public interface ResourceManager extends ResourceProvider {
    ResourceManager CLASSPATH = ResourceProvider.CLASSPATH::open;
}
