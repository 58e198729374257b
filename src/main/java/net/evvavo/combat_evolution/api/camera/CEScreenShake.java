/*
 * Server-side entry points that turn a ScreenShakeEffect into S2CScreenShakePacket messages sent
 * through CENetworkHandler. shake targets one player. shakeAround scales strength by linear
 * distance falloff for each player in a level. stop sends a stop packet. Every packet carries the
 * dimension id, and the client uses it to drop shakes meant for another dimension.
 */
package net.evvavo.combat_evolution.api.camera;

import java.util.Objects;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.evvavo.combat_evolution.network.CENetworkHandler;
import net.evvavo.combat_evolution.network.server.S2CScreenShakePacket;

/**
 * 服务端可调用的屏幕晃动工具。方法只发送数据包，不会在调用线程直接修改客户端摄像机。
 */
public final class CEScreenShake {
    private CEScreenShake() {
    }

    public static void shake(ServerPlayer player, ScreenShakeEffect effect) {
        Objects.requireNonNull(player, "目标玩家不能为空");
        Objects.requireNonNull(effect, "晃动参数不能为空");
        // A zero-strength effect would produce no motion, so nothing is sent.
        if (effect.strength() == 0.0F) {
            return;
        }
        // The packet pairs the player's current dimension id with the unscaled effect and a seed
        // drawn per call.
        CENetworkHandler.sendToPlayer(player, new S2CScreenShakePacket(
                player.m_9236_().m_46472_().m_135782_(),
                effect,
                player.m_217043_().m_188505_()
        ));
    }

    /**
     * 向维度内半径范围的玩家分发晃动，强度按距离线性衰减，距离达到半径时为 0。返回收到晃动的玩家数。
     */
    public static int shakeAround(Entity source, double radius, ScreenShakeEffect effect) {
        Objects.requireNonNull(source, "晃动来源不能为空");
        // Only server levels are handled; a client-side source returns 0 and sends no packets.
        if (source.m_9236_() instanceof ServerLevel level) {
            return shakeAround(level, source.m_20182_(), radius, effect);
        }
        return 0;
    }

    public static int shakeAround(ServerLevel level, Vec3 center, double radius, ScreenShakeEffect effect) {
        Objects.requireNonNull(level, "晃动所在世界不能为空");
        Objects.requireNonNull(center, "晃动中心不能为空");
        Objects.requireNonNull(effect, "晃动参数不能为空");
        // Rejects a NaN, infinite or non-positive radius and non-finite center coordinates before
        // any packet is built.
        if (!Double.isFinite(radius) || radius <= 0.0 || !Double.isFinite(center.f_82479_) || !Double.isFinite(center.f_82480_) || !Double.isFinite(center.f_82481_)) {
            throw new IllegalArgumentException("晃动中心必须有效，半径必须为有限正数");
        }
        if (effect.strength() == 0.0F) {
            return 0;
        }

        // One seed is drawn before the loop and shared by all recipients, so RANDOM shakes follow
        // the same noise pattern for everyone and differ only in amplitude.
        long seed = level.f_46441_.m_188505_();
        int recipients = 0;
        for (ServerPlayer player : level.m_6907_()) {
            double distance = player.m_20182_().m_82554_(center);
            // Example: radius 10 and a player 4 away give factor 0.6, so strength 5 arrives as 3.
            // At distance 10 or more the factor is 0, and the player is skipped and not counted.
            double attenuation = ScreenShakeEffect.distanceAttenuation(distance, radius);
            if (attenuation <= 0.0) {
                continue;
            }
            CENetworkHandler.sendToPlayer(player, new S2CScreenShakePacket(
                    level.m_46472_().m_135782_(),
                    effect.attenuate(attenuation),
                    seed
            ));
            recipients++;
        }
        return recipients;
    }

    /**
     * Sent regardless of effect strength, unlike shake.
     */
    public static void stop(ServerPlayer player) {
        Objects.requireNonNull(player, "目标玩家不能为空");
        CENetworkHandler.sendToPlayer(player, S2CScreenShakePacket.stop(player.m_9236_().m_46472_().m_135782_()));
    }
}
