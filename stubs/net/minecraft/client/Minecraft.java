// Stand-in for the game client singleton: holds the current level, player, screen and font, and a queue of
// work for the game thread that the host runs each tick.
package net.minecraft.client;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Queue;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    public static final boolean f_91002_ = false;
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font f_91062_ = new Font();
    public final File f_91069_ = new File(System.getProperty("ce.gameDir", "run"));
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public final LevelRenderer f_91060_ = new LevelRenderer();
    private RenderTarget mainTarget;
    /** Gui-scaled size that screens are laid out in. */
    public int guiWidth = 640;
    public int guiHeight = 360;
    public boolean paused;
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** Main render target, made on first use (GL must be current) at the gui size. */
    public RenderTarget m_91385_() {
        if (mainTarget == null) mainTarget = new TextureTarget(guiWidth, guiHeight, true, f_91002_);
        return mainTarget;
    }

    public ResourceManager m_91098_() {
        return ResourceManager.CLASSPATH;
    }

    public void execute(Runnable task) {
        synchronized (tasks) {
            tasks.add(task);
        }
    }

    /** Runs the queued work on the calling (game) thread, including work queued meanwhile. */
    public void runTasks() {
        while (true) {
            Runnable task;
            synchronized (tasks) {
                task = tasks.poll();
            }
            if (task == null) return;
            task.run();
        }
    }

    public boolean m_91104_() {
        return paused;
    }

    public void m_91152_(Screen screen) {
        if (f_91080_ != null && f_91080_ != screen) f_91080_.m_7861_();
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, guiWidth, guiHeight);
    }
}
