/*
 * Declares extra values that the mod adds to every living entity's synced data. The static
 * accessors are created once by init, and define then gives them defaults for each entity. init
 * must run before define, because define reads the static fields and they stay null until init
 * sets them.
 */
package net.evvavo.combat_evolution.data;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.LivingEntity;
import net.evvavo.combat_evolution.ai.StaminaStatus;

public final class CESyncedEntityData {

    private CESyncedEntityData() {}

    public static EntityDataAccessor<Boolean> CAN_MODIFY_SPEED;
    public static EntityDataAccessor<Float> ATTACK_SPEED;
    public static EntityDataAccessor<Float> STAMINA;
    public static EntityDataAccessor<Integer> STAMINA_STATUS;
    public static EntityDataAccessor<Integer> PHASE;
    public static EntityDataAccessor<Boolean> GUARD;
    public static EntityDataAccessor<Boolean> IN_COUNTER;
    public static EntityDataAccessor<Boolean> WANDER;

    /**
     * Called at the end of LivingEntity's static initializer, so these ids are taken after
     * vanilla's own LivingEntity ids.
     */
    public static void init(){
        CAN_MODIFY_SPEED = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.BOOLEAN);
        ATTACK_SPEED = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);
        STAMINA = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);
        STAMINA_STATUS = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.INT);
        PHASE = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.INT);
        GUARD = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.BOOLEAN);
        IN_COUNTER = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.BOOLEAN);
        WANDER = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.BOOLEAN);
    }

    /**
     * Stamina status is stored as an enum ordinal, so its default is COMMON's position, and
     * reordering StaminaStatus would change what stored integers mean.
     */
    public static void define(SynchedEntityData.Builder builder) {
        builder.define(CAN_MODIFY_SPEED, false);
        builder.define(ATTACK_SPEED, 1f);
        builder.define(STAMINA, 0f);
        builder.define(STAMINA_STATUS, StaminaStatus.COMMON.ordinal());
        builder.define(PHASE, 0);
        builder.define(GUARD, false);
        builder.define(IN_COUNTER, false);
        builder.define(WANDER, false);
    }

}
