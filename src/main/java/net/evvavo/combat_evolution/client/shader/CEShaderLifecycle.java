/*
 * Ties shader manager upkeep to client events. At the start of each render tick it calls
 * CEShaderManager.resetFrame. On logout and on every resource reload it reloads the manager,
 * always on the render thread.
 */
package net.evvavo.combat_evolution.client.shader;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "combat_evolution", value = Dist.CLIENT)
public class CEShaderLifecycle {
    @SubscribeEvent
    public static void beginFrame(TickEvent.RenderTickEvent event) {
        if (event.phase == TickEvent.Phase.START) {
            CEShaderManager.resetFrame();
        }
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        reload();
    }

    private static void reload() {
        // GL work needs the render thread. A reload arriving on another thread, such as from a
        // reload listener, is queued with recordRenderCall instead.
        if (RenderSystem.isOnRenderThread()) {
            CEShaderManager.reload();
        } else {
            RenderSystem.recordRenderCall(CEShaderManager::reload);
        }
    }

    /**
     * A separate subscriber on the mod bus, because the reload-listener registration event is
     * posted there rather than on the game bus the outer class uses.
     */
    @Mod.EventBusSubscriber(
            modid = "combat_evolution",
            value = Dist.CLIENT,
            bus = Mod.EventBusSubscriber.Bus.MOD
    )
    public static class Resources {
        @SubscribeEvent
        public static void register(RegisterClientReloadListenersEvent event) {
            event.registerReloadListener((ResourceManagerReloadListener) manager -> reload());
        }
    }
}
