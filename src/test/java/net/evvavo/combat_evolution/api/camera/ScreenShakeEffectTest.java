/*
 * Tests ScreenShakeEffect's argument checks, its fade envelope and its strength attenuation as
 * plain value checks, without starting the host.
 */
package net.evvavo.combat_evolution.api.camera;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class ScreenShakeEffectTest {
    static final ScreenShakeMode M = ScreenShakeMode.IMPACT;

    @Test
    void rejectsValuesOutOfBounds() {
        ScreenShakeEffect effect = ScreenShakeEffect.of(M, 0.0F, ScreenShakeEffect.MAX_DURATION_TICKS);
        assertEquals(new ScreenShakeEffect(M, 1200, 0.0F, 8.0F, 0, 1200), effect);
        assertThrows(NullPointerException.class, () -> ScreenShakeEffect.of(null, 1.0F, 20));
        // The rejected cases trace the limits: duration 0 and 1201, strength -1 and 30.5,
        // frequency 0 and 20.5, and a fade-out longer than the 1200-tick duration.
        for (Executable bad : new Executable[] {() -> ScreenShakeEffect.of(M, 1.0F, 0), () -> ScreenShakeEffect.of(M, 1.0F, 1201),
                () -> ScreenShakeEffect.of(M, -1.0F, 20), () -> ScreenShakeEffect.of(M, 30.5F, 20), () -> effect.withFrequency(0.0F),
                () -> effect.withFrequency(20.5F), () -> effect.withFade(0, 1201)}) {
            assertThrows(IllegalArgumentException.class, bad);
        }
        // A fade-in may span the whole duration.
        assertEquals(1200, effect.withFade(1200, 1200).fadeInTicks());
    }

    @Test
    void envelopeFadesAndIsZeroOutsideDuration() {
        ScreenShakeEffect effect = ScreenShakeEffect.of(M, 1.0F, 20).withFade(4, 10);
        // A 4-tick fade-in at tick 2 gives 2 / 4 = 0.5; a 10-tick fade-out at tick 15 leaves 5 of
        // the 20 ticks, so 5 / 10 = 0.5.
        assertEquals(0.5, effect.envelope(2.0), 1e-9);
        assertEquals(0.5, effect.envelope(15.0), 1e-9);
        // Negative times, the end tick 20 itself and NaN all lie outside the envelope.
        assertEquals(0.0, effect.envelope(-0.1));
        assertEquals(0.0, effect.envelope(20.0));
        assertEquals(0.0, effect.envelope(Double.NaN));
        assertEquals(1.0, effect.withFade(0, 0).envelope(0.0));
    }

    @Test
    void attenuationScalesStrengthAndFollowsDistance() {
        ScreenShakeEffect effect = ScreenShakeEffect.of(M, 10.0F, 20);
        // Attenuation multiplies strength: 10 × 0.25 = 2.5; factors outside 0 to 1, and NaN, are
        // rejected.
        assertEquals(2.5F, effect.attenuate(0.25).strength());
        assertEquals(effect, effect.attenuate(1.0));
        for (double bad : new double[] {-0.1, 1.1, Double.NaN}) {
            assertThrows(IllegalArgumentException.class, () -> effect.attenuate(bad));
        }
        // Linear falloff gives 1 - 4 / 10 = 0.6; a distance beyond the radius, a zero radius or a
        // NaN distance gives 0.
        assertEquals(0.6, ScreenShakeEffect.distanceAttenuation(4.0, 10.0), 1e-9);
        assertEquals(0.0, ScreenShakeEffect.distanceAttenuation(12.0, 10.0));
        assertEquals(0.0, ScreenShakeEffect.distanceAttenuation(1.0, 0.0));
        assertEquals(0.0, ScreenShakeEffect.distanceAttenuation(Double.NaN, 10.0));
    }
}
