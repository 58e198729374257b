// Stand-in for the game's entity: its level, position, random source and synced data.
package net.minecraft.world.entity;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final Level level;
    private final RandomSource random = RandomSource.create();
    private final SynchedEntityData entityData;
    private Vec3 position = new Vec3(0.0, 0.0, 0.0);

    protected Entity(Level level) {
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    public Level m_9236_() {
        return level;
    }

    public Vec3 m_20182_() {
        return position;
    }

    /**
     * This only replaces the stored vector; the game's setPos also moves the entity's bounding
     * box.
     */
    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public RandomSource m_217043_() {
        return random;
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }
}
