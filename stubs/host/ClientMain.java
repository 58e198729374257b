// Host glue: the start. Loads the mod with mixins applied, opens its config screen through the factory the
// mod registered, renders one frame and writes it as PNG to the path given as the first argument.
package host;

import java.nio.file.Path;

import host.boot.MixinLoader;
import net.minecraft.client.Minecraft;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

public final class ClientMain {
    private ClientMain() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: host.ClientMain OUTPUT.png");
            System.exit(2);
        }
        ClassLoader loader = MixinLoader.get();
        Thread.currentThread().setContextClassLoader(loader);
        Class.forName(ClientMain.class.getName(), true, loader).getMethod("run", String.class).invoke(null, args[0]);
    }

    /** Runs inside the transforming loader. */
    public static void run(String output) {
        Host.start();
        ModContainer container = Host.mod(Host.MOD_ID);
        IConfigScreenFactory factory = container.getCustomExtension(IConfigScreenFactory.class)
                .orElseThrow(() -> new IllegalStateException("the mod registered no config screen"));
        Minecraft.m_91087_().m_91152_(factory.createScreen(container, null));
        Host.tick();
        Host.frame(0.0F);
        Host.screenshot(Path.of(output));
        System.out.println("wrote " + Path.of(output).toAbsolutePath());
    }
}
