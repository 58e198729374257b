// Stand-in for the game's living entity: defines its own synced values (health, arrows stuck, effect ambience).
package net.minecraft.world.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    public static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);
    public static final EntityDataAccessor<Integer> DATA_ARROW_COUNT_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.INT);
    public static final EntityDataAccessor<Boolean> DATA_EFFECT_AMBIENCE_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.BOOLEAN);

    protected LivingEntity(Level level) {
        super(level);
    }

    /**
     * This defines only three values; the game's LivingEntity also defines others, such as its
     * flags and stinger count.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_HEALTH_ID, 1.0F);
        builder.define(DATA_ARROW_COUNT_ID, 0);
        builder.define(DATA_EFFECT_AMBIENCE_ID, false);
    }
}
