// Stand-in for the game's ResourceProvider: opens a resource by id.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceProvider {
    /** Reads assets/<namespace>/<path> from the classpath. */
    ResourceProvider CLASSPATH = id -> {
        String name = "assets/" + id.toString().replace(':', '/');
        InputStream stream = ResourceProvider.class.getClassLoader().getResourceAsStream(name);
        if (stream == null) throw new FileNotFoundException(name);
        return stream;
    };

    InputStream open(ResourceLocation id) throws IOException;
}
