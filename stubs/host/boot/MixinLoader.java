// Host glue: starts the mixin library with the mod's mixin config (named by the mod metadata) and a child-first
// class loader that runs every class it defines through the mixin transformer.
package host.boot;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinLoader extends ClassLoader {
    /** Shared with the parent so both sides see the same classes (and LWJGL loads its natives once). */
    private static final List<String> PARENT_FIRST = List.of("java.", "javax.", "jdk.", "sun.", "com.sun.",
            "org.spongepowered.", "org.objectweb.asm.", "com.google.", "org.junit.", "org.opentest4j.",
            "org.apiguardian.", "org.lwjgl.", "org.apache.maven.", "host.boot.");
    private static MixinLoader instance;

    private final IMixinTransformer transformer;

    static {
        ClassLoader.registerAsParallelCapable();
    }

    private MixinLoader(ClassLoader parent, IMixinTransformer transformer) {
        super("combat_evolution-mixin", parent);
        this.transformer = transformer;
    }

    /** Boots the mixin library once and returns the loader the game and the tests run in. */
    public static synchronized MixinLoader get() {
        if (instance == null) {
            MixinBootstrap.init();
            Mixins.addConfiguration(mixinConfigName());
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            HostMixinService.phaseSwitch.accept(MixinEnvironment.Phase.DEFAULT);
            instance = new MixinLoader(MixinLoader.class.getClassLoader(),
                    HostMixinService.transformerFactory.createTransformer());
        }
        return instance;
    }

    private static String mixinConfigName() {
        try (InputStream in = resource("META-INF/neoforge.mods.toml")) {
            List<Config> mixins = TomlFormat.instance().createParser().parse(in).get("mixins");
            return mixins.get(0).get("config");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static InputStream resource(String path) throws IOException {
        InputStream in = MixinLoader.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            throw new IOException("missing on the classpath: " + path);
        }
        return in;
    }

    /** The class file as it is on the classpath, or null when there is none. */
    static byte[] originalBytes(String name) throws IOException {
        try (InputStream in = MixinLoader.class.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (PARENT_FIRST.stream().anyMatch(name::startsWith)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                byte[] bytes;
                try {
                    bytes = originalBytes(name);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                if (bytes == null) {
                    return super.loadClass(name, resolve);
                }
                bytes = transformer.transformClassBytes(name, name, bytes);
                loaded = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }
}
