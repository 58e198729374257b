/*
 * Tests ScreenShakeEngine on its own: which added effects it keeps, when they expire, and how
 * sample clamps and rejects its input.
 */
package net.evvavo.combat_evolution.client.camera;

import static org.junit.jupiter.api.Assertions.*;

import net.evvavo.combat_evolution.api.camera.ScreenShakeEffect;
import net.evvavo.combat_evolution.api.camera.ScreenShakeMode;
import org.junit.jupiter.api.Test;

class ScreenShakeEngineTest {
    @Test
    void keepsNewest32DropsZeroStrengthAndExpires() {
        ScreenShakeEngine engine = new ScreenShakeEngine();
        // A zero-strength effect is not stored.
        engine.add(ScreenShakeEffect.of(ScreenShakeMode.ROLL, 0.0F, 100), 1L);
        assertEquals(0, engine.size());
        engine.add(ScreenShakeEffect.of(ScreenShakeMode.ROLL, 1.0F, 100), 1L);
        // 33 effects go in but only 32 are kept; since all 32 expire together at the 20th tick,
        // the dropped one was the oldest, the 100-tick roll.
        for (int i = 0; i < 32; i++) {
            engine.add(ScreenShakeEffect.of(ScreenShakeMode.RANDOM, 1.0F, 20), i);
        }
        assertEquals(32, engine.size());
        for (int i = 0; i < 19; i++) {
            engine.tick();
        }
        assertEquals(32, engine.size());
        engine.tick();
        assertEquals(0, engine.size());
    }

    @Test
    void clampsEachAxisAndRejectsBadSampleInput() {
        ScreenShakeEngine engine = new ScreenShakeEngine();
        ScreenShakeEffect strong = ScreenShakeEffect.of(ScreenShakeMode.CIRCULAR, 30.0F, 20).withFade(0, 0);
        engine.add(strong, 0L);
        // Even before any tick, one 30-strength circular shake with no fade samples to yaw 15,
        // already at the clamp.
        assertEquals(new ScreenShakeEngine.Offset(0.0, 15.0, 0.0), engine.sample(0.0, 1.0));
        engine.add(strong, 0L);
        engine.add(strong, 0L);
        engine.tick();
        // With three stacked and arguments -3.0 and 2.0, pitch and yaw still stop at +15 and -15.
        ScreenShakeEngine.Offset offset = engine.sample(-3.0, 2.0);
        assertEquals(15.0, offset.pitch());
        assertEquals(-15.0, offset.yaw());
        // A NaN first argument or a zero second one yields ZERO.
        assertEquals(ScreenShakeEngine.Offset.ZERO, engine.sample(Double.NaN, 1.0));
        assertEquals(ScreenShakeEngine.Offset.ZERO, engine.sample(0.5, 0.0));
    }
}
