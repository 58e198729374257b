package net.evvavo.combat_evolution.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Client-only settings, stored in combat_evolution-client.toml. The values are read live, so a
 * change takes effect on the next frame.
 */
public final class CEClientConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue ENABLE_SCREEN_SHAKE = BUILDER.define("enableScreenShake", true);
    /**
     * Scales every shake before the engine clamps it. 0 turns shaking off like the switch above.
     */
    public static final double MAX_SCREEN_SHAKE_STRENGTH = 3.0;
    public static final ModConfigSpec.DoubleValue SCREEN_SHAKE_STRENGTH = BUILDER.defineInRange("screenShakeStrength", 1.0, 0.0, MAX_SCREEN_SHAKE_STRENGTH);
    public static final ModConfigSpec.BooleanValue SHOW_DATAPACK_HELP = BUILDER.define("showDatapackHelp", true);

    public static final ModConfigSpec CLIENT_SPEC = BUILDER.build();

    private CEClientConfig() {
    }
}
