/*
 * Runs the screen-shake API end to end on the test host. CEScreenShake on the server side either
 * moves the local camera or sends packets to remote players, and Host.tick and Host.frame then
 * advance and render the client so the camera angles can be read. Each test starts from a fresh
 * client level, local player, server level and local server player, with shake enabled at strength
 * 1. Local results are compared with a separately run ScreenShakeEngine fed the same effect.
 */
package net.evvavo.combat_evolution.client.camera;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import host.Host;
import net.evvavo.combat_evolution.api.camera.CEScreenShake;
import net.evvavo.combat_evolution.api.camera.ScreenShakeEffect;
import net.evvavo.combat_evolution.api.camera.ScreenShakeMode;
import net.evvavo.combat_evolution.config.CEClientConfig;
import net.evvavo.combat_evolution.network.server.S2CScreenShakePacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CEScreenShakeTest {
    static final ResourceLocation OVERWORLD = ResourceLocation.fromNamespaceAndPath("minecraft", "overworld");
    static final ScreenShakeEffect IMPACT = ScreenShakeEffect.of(ScreenShakeMode.IMPACT, 10.0F, 20);
    final Minecraft mc = Minecraft.m_91087_();
    ServerLevel level;
    ServerPlayer local;

    @BeforeAll
    static void start() {
        Host.start();
    }

    @AfterAll
    static void leave() {
        Minecraft.m_91087_().f_91073_ = null;
        Minecraft.m_91087_().f_91074_ = null;
    }

    static void config(boolean enabled, double strength) {
        CEClientConfig.ENABLE_SCREEN_SHAKE.set(enabled);
        CEClientConfig.SCREEN_SHAKE_STRENGTH.set(strength);
    }

    @BeforeEach
    void join() {
        config(true, 1.0);
        mc.paused = false;
        mc.f_91073_ = new ClientLevel(OVERWORLD);
        mc.f_91074_ = new LocalPlayer(mc.f_91073_);
        level = new ServerLevel(OVERWORLD);
        // The true flag marks the player whose shakes reach this client's camera; players built
        // with false collect their packets in connection.received instead.
        local = new ServerPlayer(level, true);
    }

    static float[] angles(float partial) {
        var e = Host.frame(partial);
        // Renders one frame at the given partial tick and returns its camera angles as pitch, yaw,
        // roll.
        return new float[] {e.getPitch(), e.getYaw(), e.getRoll()};
    }

    static void assertStill() {
        assertArrayEquals(new float[3], angles(0.5F));
    }

    @Test
    void shakeToLocalPlayerMovesCameraByEngineOffsetWithinLimit() {
        CEScreenShake.shake(local, IMPACT);
        Host.tick();
        ScreenShakeEngine engine = new ScreenShakeEngine();
        // A reference engine given the same effect with 0L and ticked once must sample, at 0.5 and
        // 1.0, the angles the camera shows at partial 0.5.
        engine.add(IMPACT, 0L);
        engine.tick();
        ScreenShakeEngine.Offset expected = engine.sample(0.5, 1.0);
        // Guards against both sides matching only because both are zero.
        assertNotEquals(0.0, expected.roll());
        assertArrayEquals(new float[] {(float) expected.pitch(), (float) expected.yaw(), (float) expected.roll()}, angles(0.5F), 1e-4F);

        CEClientConfig.SCREEN_SHAKE_STRENGTH.set(CEClientConfig.MAX_SCREEN_SHAKE_STRENGTH);
        ScreenShakeEffect strong = ScreenShakeEffect.of(ScreenShakeMode.VERTICAL, 30.0F, 20).withFade(0, 0);
        CEScreenShake.shake(local, strong);
        CEScreenShake.shake(local, strong);
        Host.tick();
        // Two 30-strength vertical shakes at the maximum configured strength still stop at -15
        // pitch, the per-axis limit.
        assertEquals(-15.0F, angles(0.0F)[0]);

        ServerPlayer remote = new ServerPlayer(level, false);
        CEScreenShake.shake(remote, ScreenShakeEffect.of(ScreenShakeMode.IMPACT, 0.0F, 20));
        // A remote player is sent nothing for a zero-strength effect.
        assertTrue(remote.connection.received.isEmpty());
    }

    @Test
    void shakeAroundScalesByDistanceWithOneSeed() {
        local.setPos(100, 0, 0);
        ServerPlayer[] players = new ServerPlayer[4];
        for (int i = 0; i < 4; i++) {
            players[i] = new ServerPlayer(level, false);
            // With radius 10 around the origin, the players at 0 and 5 receive the shake, while
            // those at 10 and 12 and the local player at 100 do not, giving 2; at 5 the strength
            // is 10 × (1 - 5 / 10) = 5.
            players[i].setPos(new int[] {0, 5, 10, 12}[i], 0, 0);
        }
        assertEquals(2, CEScreenShake.shakeAround(level, new Vec3(0, 0, 0), 10.0, IMPACT));
        S2CScreenShakePacket near = S2CScreenShakePacket.decode(players[0].connection.received.get(0));
        S2CScreenShakePacket mid = S2CScreenShakePacket.decode(players[1].connection.received.get(0));
        assertEquals(IMPACT, near.effect());
        assertEquals(5.0F, mid.effect().strength());
        // All receivers of one call share a seed.
        assertEquals(near.seed(), mid.seed());

        // Around players[1] at 5 with radius 6, the distances 5, 0, 5 and 7 reach three players,
        // the source included, so the totals become 2, 2, 1, 0.
        assertEquals(3, CEScreenShake.shakeAround(players[1], 6.0, IMPACT));
        assertArrayEquals(new int[] {2, 2, 1, 0}, Arrays.stream(players).mapToInt(p -> p.connection.received.size()).toArray());
        // A client-side player as the centre sends nothing.
        assertEquals(0, CEScreenShake.shakeAround(mc.f_91074_, 6.0, IMPACT));
        // The radius must be positive and finite.
        for (double radius : new double[] {0.0, -1.0, Double.NaN, Double.POSITIVE_INFINITY}) {
            assertThrows(IllegalArgumentException.class, () -> CEScreenShake.shakeAround(level, new Vec3(0, 0, 0), radius, IMPACT));
        }
    }

    @Test
    void stopClearsAndOtherDimensionsAreIgnored() {
        ServerPlayer inNether = new ServerPlayer(new ServerLevel(ResourceLocation.fromNamespaceAndPath("minecraft", "the_nether")), true);
        CEScreenShake.shake(inNether, IMPACT);
        Host.tick();
        // Although built as local, a player in the nether moves nothing, since the client level is
        // the overworld.
        assertStill();

        CEScreenShake.shake(local, IMPACT);
        // Stopping another player's shake leaves the local one running.
        CEScreenShake.stop(inNether);
        Host.tick();
        assertNotEquals(0.0F, angles(0.5F)[0]);
        CEScreenShake.stop(local);
        Host.tick();
        assertStill();
    }

    @Test
    void localPlayFollowsConfigPauseAndContext() {
        CEScreenShakeManager.play(IMPACT);
        Host.tick();
        float[] moving = angles(0.5F);
        assertNotEquals(0.0F, moving[0]);
        mc.paused = true;
        Host.tick();
        Host.tick();
        // While paused, two more ticks and a different partial give the same angles, so both
        // ticking and interpolation freeze.
        assertArrayEquals(moving, angles(0.9F));
        mc.paused = false;
        CEScreenShakeManager.clear();
        Host.tick();
        assertStill();

        for (boolean byStrength : new boolean[] {false, true}) {
            CEScreenShakeManager.play(IMPACT);
            Host.tick();
            // The first pass disables shake and the second sets strength 0; with the config
            // restored the camera is still, so both the running shake and the one played while off
            // were dropped.
            config(byStrength, byStrength ? 0.0 : 1.0);
            CEScreenShakeManager.play(IMPACT);
            Host.tick();
            config(true, 1.0);
            assertStill();
        }

        // Logging out, replacing the client level or replacing the local player each leaves the
        // camera still at once, with no tick in between.
        Runnable[] resets = {
                () -> Host.FORGE_BUS.post(new ClientPlayerNetworkEvent.LoggingOut()),
                () -> mc.f_91073_ = new ClientLevel(OVERWORLD),
                () -> mc.f_91074_ = new LocalPlayer(mc.f_91073_)};
        for (Runnable reset : resets) {
            CEScreenShakeManager.play(IMPACT);
            Host.tick();
            reset.run();
            assertStill();
        }
    }
}
