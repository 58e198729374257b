// Host glue for the tests: every test class loads through the mixin-transforming loader, in a fresh game directory.
package host.boot;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.platform.launcher.LauncherInterceptor;

public class MixinLauncherInterceptor implements LauncherInterceptor {
    /**
     * Fetched once per interceptor and used for every intercepted call.
     */
    private final ClassLoader loader = MixinLoader.get();

    static {
        // Runs once, at class initialisation; the chosen path is written back to ce.gameDir so
        // later readers see the same directory even when it was defaulted.
        Path gameDir = Path.of(System.getProperty("ce.gameDir", "target/test-run"));
        System.setProperty("ce.gameDir", gameDir.toString());
        if (Files.isDirectory(gameDir)) {
            try (Stream<Path> files = Files.walk(gameDir)) {
                // Reverse order deletes deeper paths before their parent directories; the results
                // of delete() are ignored.
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    @Override
    public <T> T intercept(Invocation<T> invocation) {
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(loader);
        try {
            return invocation.proceed();
        } finally {
            // Restored in finally, so a failing invocation still leaves the previous loader in
            // place.
            thread.setContextClassLoader(previous);
        }
    }

    @Override
    public void close() {
    }
}
