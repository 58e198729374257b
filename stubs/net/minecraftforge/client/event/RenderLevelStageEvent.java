// Stand-in for Forge's RenderLevelStageEvent: posted once per stage while the level renders.
package net.minecraftforge.client.event;

public class RenderLevelStageEvent {
    public enum Stage {
        AFTER_SKY,
        AFTER_SOLID_BLOCKS,
        AFTER_ENTITIES,
        AFTER_PARTICLES,
        AFTER_WEATHER,
        AFTER_LEVEL
    }

    private final Stage stage;
    private final int renderTick;
    private final float partialTick;

    public RenderLevelStageEvent(Stage stage, int renderTick, float partialTick) {
        this.stage = stage;
        this.renderTick = renderTick;
        this.partialTick = partialTick;
    }

    public Stage getStage() {
        return stage;
    }

    /** Client ticks counted so far. */
    public int getRenderTick() {
        return renderTick;
    }

    public float getPartialTick() {
        return partialTick;
    }
}
