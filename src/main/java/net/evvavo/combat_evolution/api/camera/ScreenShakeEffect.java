/*
 * Immutable description of one screen shake, validated on construction. Every instance has a
 * duration of 1 to 1200 ticks, strength 0 to 30, frequency in (0, 20] and fades no longer than the
 * duration. The with* and attenuate methods build new instances through the same checks.
 * distanceAttenuation supplies the server's distance scaling, and envelope supplies the client
 * engine's per-frame fade.
 */
package net.evvavo.combat_evolution.api.camera;

import java.util.Objects;

/**
 * 一段不可变的屏幕晃动描述。时长、强度、频率和淡入淡出都会进行边界校验。
 */
public record ScreenShakeEffect(ScreenShakeMode mode, int durationTicks, float strength, float frequency,
                                int fadeInTicks, int fadeOutTicks) {
    public static final int MAX_DURATION_TICKS = 1_200;
    public static final float MAX_STRENGTH = 30.0F;
    public static final float MAX_FREQUENCY = 20.0F;

    public ScreenShakeEffect {
        Objects.requireNonNull(mode, "晃动模式不能为空");
        if (durationTicks < 1 || durationTicks > MAX_DURATION_TICKS) {
            throw new IllegalArgumentException("晃动时长必须在 1 到 1200 刻之间");
        }
        if (!Float.isFinite(strength) || strength < 0.0F || strength > MAX_STRENGTH) {
            throw new IllegalArgumentException("晃动强度必须在 0 到 30 度之间");
        }
        if (!Float.isFinite(frequency) || frequency <= 0.0F || frequency > MAX_FREQUENCY) {
            throw new IllegalArgumentException("晃动频率必须大于 0 且不超过每秒 20 次");
        }
        // Fade-in and fade-out are each checked only against the duration, so they may overlap;
        // envelope multiplies both curves.
        if (fadeInTicks < 0 || fadeInTicks > durationTicks || fadeOutTicks < 0 || fadeOutTicks > durationTicks) {
            throw new IllegalArgumentException("淡入和淡出时长必须在 0 到晃动总时长之间");
        }
    }

    /**
     * Defaults are frequency 8, no fade-in, and a fade-out spanning the whole duration, so the
     * shake starts at full strength and eases to zero.
     */
    public static ScreenShakeEffect of(ScreenShakeMode mode, float strength, int durationTicks) {
        return new ScreenShakeEffect(mode, durationTicks, strength, 8.0F, 0, durationTicks);
    }

    public ScreenShakeEffect withFrequency(float frequency) {
        return new ScreenShakeEffect(mode, durationTicks, strength, frequency, fadeInTicks, fadeOutTicks);
    }

    public ScreenShakeEffect withFade(int fadeInTicks, int fadeOutTicks) {
        return new ScreenShakeEffect(mode, durationTicks, strength, frequency, fadeInTicks, fadeOutTicks);
    }

    /**
     * The factor must lie in [0, 1], so the scaled strength never exceeds the original or fails
     * the strength check.
     */
    public ScreenShakeEffect attenuate(double factor) {
        if (!Double.isFinite(factor) || factor < 0.0 || factor > 1.0) {
            throw new IllegalArgumentException("强度衰减系数必须在 0 到 1 之间");
        }
        return new ScreenShakeEffect(mode, durationTicks, (float) (strength * factor), frequency, fadeInTicks, fadeOutTicks);
    }

    /**
     * 按距离线性衰减，距离达到半径时为 0；参数无效时返回 0。
     */
    public static double distanceAttenuation(double distance, double radius) {
        if (!Double.isFinite(distance) || distance < 0.0 || !Double.isFinite(radius) || radius <= 0.0) {
            return 0.0;
        }
        // Example: distance 2.5 and radius 10 give 0.75; a distance beyond the radius clamps to 0.
        return Math.max(0.0, 1.0 - distance / radius);
    }

    public double envelope(double ageTicks) {
        // Ages outside [0, duration) give 0, so an expired effect contributes nothing.
        if (!Double.isFinite(ageTicks) || ageTicks < 0.0 || ageTicks >= durationTicks) {
            return 0.0;
        }
        // Ratios are capped at 1, and a zero fade length means no fade, which avoids division by
        // zero. Example: duration 20, fade-out 20 and age 15 give a fade-out ratio of 0.25,
        // smoothed to 0.15625.
        double fadeIn = fadeInTicks == 0 ? 1.0 : Math.min(1.0, ageTicks / fadeInTicks);
        double fadeOut = fadeOutTicks == 0 ? 1.0 : Math.min(1.0, (durationTicks - ageTicks) / fadeOutTicks);
        return smoothStep(fadeIn) * smoothStep(fadeOut);
    }

    /**
     * Cubic smoothstep 3v² − 2v³: it maps 0, 0.5 and 1 to themselves and has flat ends.
     */
    private static double smoothStep(double value) {
        return value * value * (3.0 - 2.0 * value);
    }
}
