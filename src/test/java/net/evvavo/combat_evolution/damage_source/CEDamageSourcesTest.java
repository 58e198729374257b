/*
 * Builds CEDamageSources for a server player in a new overworld level and checks its execution
 * source: the type key is combat_evolution:execution, the value equals a DamageType made from the
 * three values shown, and there is no attacker.
 */
package net.evvavo.combat_evolution.damage_source;

import static org.junit.jupiter.api.Assertions.*;

import host.Host;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CEDamageSourcesTest {
    @BeforeAll
    static void start() {
        Host.start();
    }

    @Test
    void executionSourceHasTheModsTypeAndNoAttacker() {
        ServerPlayer player = new ServerPlayer(new ServerLevel(ResourceLocation.fromNamespaceAndPath("minecraft", "overworld")), false);
        DamageSource source = new CEDamageSources(player).getExecutionDamageSource();
        assertEquals("combat_evolution:execution", source.type().key().m_135782_().toString());
        assertEquals(new DamageType("combat_evolution.execution", 0.0F, "never"), source.type().value());
        assertNull(source.attacker());
    }
}
