// Stand-in for the game's level (world): its dimension key, its data registries and its random source.
package net.minecraft.world.level;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public abstract class Level {
    private static final ResourceKey<Registry<Level>> DIMENSION =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("minecraft", "dimension"));
    public final RandomSource f_46441_ = RandomSource.create();
    private final ResourceKey<Level> dimension;
    /**
     * Each level builds its own registry access here; the game's levels share their server's or
     * connection's.
     */
    private final RegistryAccess registryAccess = new RegistryAccess(Level.class.getClassLoader());

    protected Level(ResourceLocation dimension) {
        this.dimension = ResourceKey.m_135785_(DIMENSION, dimension);
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public RegistryAccess m_9598_() {
        return registryAccess;
    }
}
