// Stand-in for the game's random source.
package net.minecraft.util;

import java.util.Random;

/**
 * A final class here; in the game RandomSource is an interface.
 */
public final class RandomSource {
    private final Random random;

    private RandomSource(Random random) {
        this.random = random;
    }

    public static RandomSource create() {
        return new RandomSource(new Random());
    }

    public long m_188505_() {
        return random.nextLong();
    }
}
