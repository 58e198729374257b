// Host glue: the stand-in game client. Makes the GL context, loads the mod (its @Mod entries and event
// subscribers), and drives ticks and frames the way the game loop would.
package host;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.common.Mod.EventBusSubscriber;
import net.neoforged.fml.ModContainer;

public final class Host {
    public static final String MOD_ID = "combat_evolution";
    public static final EventBus FORGE_BUS = new EventBus();
    public static final EventBus MOD_BUS = new EventBus();

    private static final String MOD_ROOT = "net/evvavo/combat_evolution";
    private static final Map<String, ModContainer> MODS = new HashMap<>();
    private static final List<PreparableReloadListener> RELOAD_LISTENERS = new ArrayList<>();
    private static boolean started;
    private static int ticks;
    private static long window;
    private static BufferedImage lastFrame;
    private static double mouseX;
    private static double mouseY;

    private Host() {
    }

    public static Path gameDir() {
        return Path.of(System.getProperty("ce.gameDir", "run"));
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        openWindow();
        Minecraft.m_91087_();
        loadMod();
        MOD_BUS.post(new RegisterShadersEvent(ResourceManager.CLASSPATH));
        RELOAD_LISTENERS.addAll(MOD_BUS.post(new RegisterClientReloadListenersEvent()).getListeners());
    }

    private static void openWindow() {
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("GLFW could not start (is there a display? run under xvfb-run)");
        }
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        Minecraft mc = Minecraft.m_91087_();
        window = GLFW.glfwCreateWindow(mc.guiWidth, mc.guiHeight, MOD_ID, 0L, 0L);
        if (window == 0L) {
            throw new IllegalStateException("GLFW could not create a GL window");
        }
        GLFW.glfwMakeContextCurrent(window);
        GL.createCapabilities();
    }

    /** Constructs the mod's @Mod classes and registers its event subscribers, as the mod loader does. */
    private static void loadMod() {
        List<Class<?>> classes = modClasses();
        for (Class<?> type : classes) {
            net.neoforged.fml.common.Mod entry = type.getAnnotation(net.neoforged.fml.common.Mod.class);
            if (entry != null && Arrays.asList(entry.dist()).contains(net.neoforged.api.distmarker.Dist.CLIENT)) {
                construct(type, entry.value());
            }
            net.minecraftforge.fml.common.Mod forgeEntry = type.getAnnotation(net.minecraftforge.fml.common.Mod.class);
            if (forgeEntry != null) {
                construct(type, forgeEntry.value());
            }
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null
                    && Arrays.asList(subscriber.value()).contains(net.minecraftforge.api.distmarker.Dist.CLIENT)) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? MOD_BUS : FORGE_BUS).register(type);
            }
        }
    }

    private static void construct(Class<?> type, String modId) {
        ModContainer container = MODS.computeIfAbsent(modId, ModContainer::new);
        try {
            // Only a public constructor taking just a ModContainer, or else a public no-argument
            // one, is tried; the NeoForge loader can also inject the mod event bus and the Dist.
            Constructor<?> constructor = Arrays.stream(type.getConstructors())
                    .filter(c -> c.getParameterCount() == 1 && c.getParameterTypes()[0] == ModContainer.class)
                    .findFirst().orElse(null);
            if (constructor != null) {
                constructor.newInstance(container);
            } else {
                type.getConstructor().newInstance();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot construct mod entry " + type.getName(), e);
        }
    }

    /** Classes of the mod that carry a mod-loader annotation, found on the class path. */
    private static List<Class<?>> modClasses() {
        ClassLoader loader = Host.class.getClassLoader();
        List<Class<?>> found = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources(MOD_ROOT))) {
                if (!"file".equals(url.getProtocol())) {
                    continue;
                }
                Path root = Path.of(url.toURI()).getParent().getParent().getParent();
                try (Stream<Path> files = Files.walk(root.resolve(MOD_ROOT))) {
                    for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                        String bytes = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
                        if (bytes.contains("fml/common/Mod")) {
                            String name = root.relativize(file).toString().replace('/', '.');
                            found.add(Class.forName(name.substring(0, name.length() - 6), false, loader));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        found.sort(Comparator.comparing(Class::getName));
        return found;
    }

    /** A resource reload: every listener the mod registered is told, in registration order. */
    public static void reloadResources() {
        for (PreparableReloadListener listener : RELOAD_LISTENERS) {
            // Each listener gets only the resource manager, without the preparation barrier,
            // profilers and executors that the game's reload hands to a PreparableReloadListener.
            listener.reload(ResourceManager.CLASSPATH);
        }
    }

    public static ModContainer mod(String modId) {
        return MODS.get(modId);
    }

    /** One client tick: queued game-thread work, then the tick events around the screen's tick. */
    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        mc.runTasks();
        ticks++;
        FORGE_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (mc.f_91080_ != null) {
            mc.f_91080_.m_86600_();
        }
        FORGE_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** One rendered frame; returns the camera-angle event as the listeners left it. */
    public static ViewportEvent.ComputeCameraAngles frame(float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        RenderSystem.replayQueue();
        FORGE_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START));
        ViewportEvent.ComputeCameraAngles angles = FORGE_BUS.post(new ViewportEvent.ComputeCameraAngles(partialTick, 0, 0, 0));
        if (mc.f_91073_ != null) {
            // All stages are posted back to back in enum order with no level drawn between them;
            // in the game, Forge posts each stage from within level rendering.
            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
                FORGE_BUS.post(new RenderLevelStageEvent(stage, ticks, partialTick));
            }
        }
        // The frame is an AWT image cleared to black that the screen paints into, not the game's
        // GL framebuffer, so screenshot writes what this image holds.
        lastFrame = new BufferedImage(mc.guiWidth, mc.guiHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D clear = lastFrame.createGraphics();
        clear.setColor(Color.BLACK);
        clear.fillRect(0, 0, mc.guiWidth, mc.guiHeight);
        clear.dispose();
        if (mc.f_91080_ != null) {
            GuiGraphics graphics = new GuiGraphics(mc, lastFrame);
            mc.f_91080_.m_88315_(graphics, (int) mouseX, (int) mouseY, partialTick);
        }
        FORGE_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END));
        return angles;
    }

    public static void screenshot(Path file) {
        try {
            if (file.toAbsolutePath().getParent() != null) {
                Files.createDirectories(file.toAbsolutePath().getParent());
            }
            ImageIO.write(lastFrame, "png", file.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Left button press and release at (x, y) on the current screen. */
    public static void click(double x, double y) {
        Screen screen = Minecraft.m_91087_().f_91080_;
        mouseX = x;
        mouseY = y;
        // Press and release arrive back to back at one point, with no mouse movement before them.
        screen.m_6375_(x, y, 0);
        screen.m_6348_(x, y, 0);
    }
}
