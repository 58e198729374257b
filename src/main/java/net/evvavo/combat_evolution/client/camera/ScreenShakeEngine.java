/*
 * Keeps a bounded queue of running shake instances, ages them one tick at a time and sums their
 * camera offsets on demand. Each instance stores its effect, a seed and its age. sample adds the
 * frame's partial tick to the age, applies the effect's envelope and mode waveform, and adds the
 * results across all instances. The final offsets are scaled and then clamped per axis.
 */
package net.evvavo.combat_evolution.client.camera;

import java.util.ArrayDeque;
import java.util.Deque;

import net.evvavo.combat_evolution.api.camera.ScreenShakeEffect;

/**
 * 纯计算的屏幕晃动引擎。
 * 引擎只计算摄像机的角度偏移，输出范围始终受绝对上限保护，不访问玩家移动输入。
 */
final class ScreenShakeEngine {
    /**
     * Caps concurrent instances; the 33rd add evicts the oldest.
     */
    static final int MAX_EFFECTS = 32;
    static final double MAX_OFFSET_DEGREES = 15.0;

    private final Deque<Instance> effects = new ArrayDeque<>();

    void add(ScreenShakeEffect effect, long seed) {
        if (effect.strength() == 0.0F) {
            return;
        }
        // 达到上限时丢弃最旧的效果。
        if (effects.size() == MAX_EFFECTS) {
            effects.removeFirst();
        }
        effects.addLast(new Instance(effect, seed));
    }

    void tick() {
        // Age is pre-incremented, so a 1-tick effect is removed on its first tick, and a 20-tick
        // effect survives 19 ticks and is removed on the 20th.
        effects.removeIf(instance -> ++instance.ageTicks >= instance.effect.durationTicks());
    }

    void clear() {
        effects.clear();
    }

    int size() {
        return effects.size();
    }

    Offset sample(double partialTick, double strengthScale) {
        // Non-finite input or a non-positive scale yields no offset at all.
        if (!Double.isFinite(partialTick) || !Double.isFinite(strengthScale) || strengthScale <= 0.0) {
            return Offset.ZERO;
        }

        double pitch = 0.0;
        double yaw = 0.0;
        double roll = 0.0;
        // The partial tick is clamped to [0, 1], so interpolation never runs past the next tick.
        double partial = Math.max(0.0, Math.min(1.0, partialTick));

        for (Instance instance : effects) {
            ScreenShakeEffect effect = instance.effect;
            double age = instance.ageTicks + partial;
            // Example: strength 10 at age 5 of a 20-tick of() effect gives a fade-out ratio of
            // 0.75, smoothed to 0.84375, for an amplitude of 8.4375.
            double amplitude = effect.strength() * effect.envelope(age);
            // Frequency is per second at 20 ticks per second; frequency 8 at age 5 gives 2 cycles,
            // a phase of 4π.
            double cycles = age * effect.frequency() / 20.0;
            double phase = cycles * Math.PI * 2.0;
            switch (effect.mode()) {
                case IMPACT -> {
                    // 以俯仰为主，并按进度线性衰减。
                    double decay = 1.0 - age / effect.durationTicks();
                    pitch += amplitude * Math.cos(phase) * decay;
                    yaw += amplitude * Math.cos(phase * 0.83) * 0.35 * decay;
                    roll += amplitude * Math.cos(phase * 1.13) * 0.2 * decay;
                }
                case RANDOM -> {
                    // Seed offsets 31 and 71 give each axis its own noise stream from the one
                    // instance seed.
                    pitch += amplitude * noise(instance.seed, cycles);
                    yaw += amplitude * noise(instance.seed + 31L, cycles);
                    roll += amplitude * noise(instance.seed + 71L, cycles) * 0.5;
                }
                case HORIZONTAL -> yaw += amplitude * Math.cos(phase);
                case VERTICAL -> pitch += amplitude * Math.cos(phase);
                case ROLL -> roll += amplitude * Math.cos(phase);
                case CIRCULAR -> {
                    pitch += amplitude * Math.sin(phase);
                    yaw += amplitude * Math.cos(phase);
                }
            }
        }

        // Scaling comes before clamping, so each axis stays within ±15 degrees whatever the config
        // scale or the number of effects.
        return new Offset(clamp(pitch * strengthScale), clamp(yaw * strengthScale), clamp(roll * strengthScale));
    }

    private static double noise(long seed, double time) {
        long step = (long) Math.floor(time);
        double fraction = time - step;
        double blend = fraction * fraction * (3.0 - 2.0 * fraction);
        // Value noise: random values at whole cycle counts are blended with smoothstep in between.
        // Example: time 2.5 gives step 2 and blend 0.5, the average of the values at steps 2 and
        // 3.
        return randomValue(seed, step) * (1.0 - blend) + randomValue(seed, step + 1L) * blend;
    }

    /** 使用确定性整数哈希，避免依赖进程级随机状态。 */
    private static double randomValue(long seed, long step) {
        // Mixes the seed and step with fixed multipliers and xor-shifts, so the same pair always
        // yields the same value.
        long value = seed + step * 0x9E3779B97F4A7C15L;
        value = (value ^ (value >>> 30)) * 0xBF58476D1CE4E5B9L;
        value = (value ^ (value >>> 27)) * 0x94D049BB133111EBL;
        value ^= value >>> 31;
        // The top 53 bits are scaled into [0, 1), then mapped to [-1, 1).
        return ((value >>> 11) * 0x1.0p-53) * 2.0 - 1.0;
    }

    private static double clamp(double value) {
        return Math.max(-MAX_OFFSET_DEGREES, Math.min(MAX_OFFSET_DEGREES, value));
    }

    record Offset(double pitch, double yaw, double roll) {
        static final Offset ZERO = new Offset(0.0, 0.0, 0.0);
    }

    private static final class Instance {
        private final ScreenShakeEffect effect;
        private final long seed;
        /**
         * Ticks elapsed since add; only tick changes it.
         */
        private int ageTicks;

        private Instance(ScreenShakeEffect effect, long seed) {
            this.effect = effect;
            this.seed = seed;
        }
    }
}
