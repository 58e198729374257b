/*
 * Checks on a fresh living entity that the eight CESyncedEntityData accessors are registered after
 * LivingEntity's own entries with the listed defaults, and that values set through them read back.
 */
package net.evvavo.combat_evolution.data;

import static net.evvavo.combat_evolution.data.CESyncedEntityData.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import host.Host;
import net.evvavo.combat_evolution.ai.StaminaStatus;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CESyncedEntityDataTest {
    @BeforeAll
    static void start() {
        Host.start();
    }

    @Test
    void livingEntityGetsEightAccessorsAfterItsOwnWithDefaults() {
        SynchedEntityData data = new LivingEntity(new ServerLevel(ResourceLocation.fromNamespaceAndPath("minecraft", "overworld"))) {
        }.getEntityData();
        List<EntityDataAccessor<?>> accessors = List.of(CAN_MODIFY_SPEED, ATTACK_SPEED, STAMINA, STAMINA_STATUS, PHASE, GUARD, IN_COUNTER, WANDER);
        for (int i = 0; i < accessors.size(); i++) {
            // Ids are consecutive in the list's order: if DATA_EFFECT_AMBIENCE_ID had id 10,
            // CAN_MODIFY_SPEED would have 11 and WANDER 18.
            assertEquals(LivingEntity.DATA_EFFECT_AMBIENCE_ID.id() + 1 + i, accessors.get(i).id());
        }
        // STAMINA_STATUS holds the ordinal of COMMON as a number, not the enum constant.
        assertEquals(List.of(false, 1.0F, 0.0F, StaminaStatus.COMMON.ordinal(), 0, false, false, false),
                accessors.stream().map(data::get).toList());
        // The entity's own health entry still reads 1.0, so adding the mod's entries left it in
        // place.
        assertEquals(1.0F, data.get(LivingEntity.DATA_HEALTH_ID));
        data.set(STAMINA, 7.5F);
        data.set(PHASE, 2);
        data.set(GUARD, true);
        assertEquals(List.of(7.5F, 2, true), List.of(data.get(STAMINA), data.get(PHASE), data.get(GUARD)));
    }
}
