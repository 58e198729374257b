// Stand-in for Minecraft's I18n: the en_us table merged from every assets/*/lang/en_us.json on the class path
// (read once, on first use) and %s / %1$s formatting.
package net.minecraft.client.resources.language;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;

public class I18n {
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    private static Map<String, String> table;

    public static boolean m_118936_(String key) {
        return table().containsKey(key);
    }

    /**
     * Only %s, %n$s and %% are replaced, where the game's I18n formats with String.format; any
     * other specifier, and a placeholder whose argument index is out of range, stays in the result
     * as written.
     */
    public static String m_118938_(String key, Object... args) {
        Matcher matcher = ARGUMENT.matcher(table().getOrDefault(key, key));
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            String value = matcher.group();
            if (matcher.group(2).equals("%")) {
                value = "%";
            } else {
                int index = matcher.group(1) == null ? next++ : Integer.parseInt(matcher.group(1)) - 1;
                if (index >= 0 && index < args.length) {
                    value = args[index] instanceof Component component ? component.getString() : String.valueOf(args[index]);
                }
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        return matcher.appendTail(out).toString();
    }

    private static synchronized Map<String, String> table() {
        if (table == null) {
            // The host's own entries; language files on the class path override them.
            Map<String, String> entries = new HashMap<>(Map.of("gui.yes", "Yes", "gui.no", "No", "gui.cancel", "Cancel", "gui.done", "Done"));
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            try {
                for (URL url : Collections.list((loader != null ? loader : I18n.class.getClassLoader()).getResources("assets"))) {
                    read(url.toURI(), entries);
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            } catch (URISyntaxException exception) {
                throw new IllegalStateException(exception);
            }
            table = entries;
        }
        return table;
    }

    private static void read(URI assets, Map<String, String> entries) throws IOException {
        Path root;
        if (assets.getScheme().equals("jar")) {
            FileSystem jar;
            try {
                jar = FileSystems.newFileSystem(assets, Map.of());
            } catch (FileSystemAlreadyExistsException exception) {
                jar = FileSystems.getFileSystem(assets);
            }
            root = jar.getPath("assets");
        } else {
            root = Path.of(assets);
        }
        try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(root)) {
            for (Path namespace : namespaces) {
                Path file = namespace.resolve("lang").resolve("en_us.json");
                if (!Files.isRegularFile(file)) continue;
                try (Reader reader = Files.newBufferedReader(file)) {
                    JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                            .forEach(entry -> entries.put(entry.getKey(), entry.getValue().getAsString()));
                }
            }
        }
    }
}
