/*
 * Client-side event listener that owns one ScreenShakeEngine and feeds it from server packets and
 * local play calls. Client ticks age the active effects, and each camera-angle event samples the
 * engine and adds pitch, yaw and roll offsets. synchronizeContext runs first in packet handling,
 * adds, ticks and camera updates, and wipes all effects whenever the client level or player object
 * changes. Logout resets everything. The config switch and strength scale are read on each call,
 * so turning shake off clears effects at the next tick or frame.
 */
package net.evvavo.combat_evolution.client.camera;

import java.util.Objects;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.evvavo.combat_evolution.api.camera.ScreenShakeEffect;
import net.evvavo.combat_evolution.config.CEClientConfig;
import net.evvavo.combat_evolution.network.server.S2CScreenShakePacket;

/**
 * 客户端晃动宿主。实例生命周期、渲染插值和外部开关统一在这里收口，数学叠加细节交给引擎。
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "combat_evolution", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class CEScreenShakeManager {
    private static final ScreenShakeEngine ENGINE = new ScreenShakeEngine();

    /**
     * The last level and player seen, compared by identity in synchronizeContext to detect a
     * changed world or a new player object.
     */
    private static ClientLevel activeLevel;
    private static LocalPlayer activePlayer;
    /**
     * Partial tick from the last unpaused frame, reused while the game is paused.
     */
    private static double renderPartialTick;

    private CEScreenShakeManager() {
    }

    public static void play(ScreenShakeEffect effect) {
        Objects.requireNonNull(effect, "晃动参数不能为空");
        // 切到客户端主线程后再添加效果。
        Minecraft minecraft = Minecraft.m_91087_();
        // Each local call gets a fresh random seed, so repeated local RANDOM shakes differ.
        minecraft.execute(() -> add(effect, ThreadLocalRandom.current().nextLong()));
    }

    public static void clear() {
        Minecraft.m_91087_().execute(ENGINE::clear);
    }

    public static void handlePacket(S2CScreenShakePacket packet) {
        Minecraft minecraft = Minecraft.m_91087_();
        synchronizeContext(minecraft);
        // Packets that arrive with no level or player, or that carry another dimension's id, are
        // dropped.
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null ||
                !minecraft.f_91073_.m_46472_().m_135782_().equals(packet.dimension())) {
            return;
        }
        // A packet without an effect clears all active shakes instead of adding one.
        if (packet.effect() == null) {
            ENGINE.clear();
        } else {
            // Goes through add, so the enabled check applies here, whereas the clear branch above
            // skips it.
            add(packet.effect(), packet.seed());
        }
    }

    private static void add(ScreenShakeEffect effect, long seed) {
        Minecraft minecraft = Minecraft.m_91087_();
        synchronizeContext(minecraft);
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null || !enabled()) {
            return;
        }
        ENGINE.add(effect, seed);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase ages effects, so each effect advances once per client tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        synchronizeContext(minecraft);
        if (!enabled()) {
            ENGINE.clear();
            return;
        }
        // Aging stops while paused, which freezes shakes in place instead of letting them expire.
        if (minecraft.f_91073_ != null && !minecraft.m_91104_()) {
            ENGINE.tick();
        }
    }

    /**
     * LOWEST priority makes this run after other listeners, so the offsets add on top of angles
     * they have set.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        Minecraft minecraft = Minecraft.m_91087_();
        synchronizeContext(minecraft);
        // A disabled config clears effects instead of just skipping them, so re-enabling does not
        // resume old shakes.
        if (!enabled()) {
            ENGINE.clear();
            return;
        }
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null || ENGINE.size() == 0) {
            return;
        }
        if (!minecraft.m_91104_()) {
            // 暂停期间沿用上一次记录的插值。
            renderPartialTick = event.getPartialTick();
        }

        // The config scale multiplies the summed offsets before the engine clamps each axis to ±15
        // degrees.
        ScreenShakeEngine.Offset offset = ENGINE.sample(renderPartialTick, CEClientConfig.SCREEN_SHAKE_STRENGTH.get());
        event.setPitch(event.getPitch() + (float) offset.pitch());
        event.setYaw(event.getYaw() + (float) offset.yaw());
        event.setRoll(event.getRoll() + (float) offset.roll());
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Resetting the tracked level and player makes the next context check start from scratch.
        ENGINE.clear();
        activeLevel = null;
        activePlayer = null;
        renderPartialTick = 0.0;
    }

    private static boolean enabled() {
        // Shake needs both the switch on and a scale above 0; a scale of 0 counts as off.
        return CEClientConfig.ENABLE_SCREEN_SHAKE.get() && CEClientConfig.SCREEN_SHAKE_STRENGTH.get() > 0.0;
    }

    private static void synchronizeContext(Minecraft minecraft) {
        // Identity comparison: any new ClientLevel or LocalPlayer instance, including a change to
        // null, drops all effects and the saved partial tick.
        if (activeLevel != minecraft.f_91073_ || activePlayer != minecraft.f_91074_) {
            ENGINE.clear();
            activeLevel = minecraft.f_91073_;
            activePlayer = minecraft.f_91074_;
            renderPartialTick = 0.0;
        }
    }
}
