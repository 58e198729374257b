// Stand-in for the game's set of data-driven registries: the damage types and damage-type tags found as
// data/<namespace>/damage_type/<path>.json and data/<namespace>/tags/damage_type/<path>.json on the classpath.
package net.minecraft.core;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class RegistryAccess {
    private static final Pattern FILE = Pattern.compile("([^/]+)/(tags/)?damage_type/(.+)\\.json");
    private final Registry<DamageType> damageTypes = new Registry<>(Registries.f_268580_);

    /** Reads the data files visible to the given class loader. */
    public RegistryAccess(ClassLoader loader) {
        try {
            for (URL url : Collections.list(loader.getResources("data"))) {
                Path root = root(url.toURI());
                List<Path> files;
                try (Stream<Path> walk = Files.walk(root)) {
                    files = walk.filter(Files::isRegularFile).sorted().toList();
                }
                for (Path file : files) {
                    Matcher m = FILE.matcher(root.relativize(file).toString().replace('\\', '/'));
                    if (!m.matches()) continue;
                    ResourceLocation id = ResourceLocation.fromNamespaceAndPath(m.group(1), m.group(3));
                    if (m.group(2) != null) {
                        // Only the tag's name is recorded; the values listed inside the tag file
                        // are never read.
                        damageTypes.addTag(id);
                    } else {
                        damageTypes.register(id, read(file));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load damage types", e);
        }
    }

    private static Path root(URI uri) throws IOException {
        if ("jar".equals(uri.getScheme())) {
            try {
                FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException ignored) {
                // Opened by an earlier load.
            }
        }
        return Path.of(uri);
    }

    private static DamageType read(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            // Only message_id, exhaustion and scaling are read; the optional effects and
            // death_message_type fields that the game's damage type json may carry are ignored
            // here.
            return new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat(),
                    json.get("scaling").getAsString());
        }
    }

    @SuppressWarnings("unchecked")
    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        if (!key.equals(Registries.f_268580_)) throw new IllegalStateException("Missing registry: " + key);
        return (Registry<E>) damageTypes;
    }
}
