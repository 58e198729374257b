package net.evvavo.combat_evolution;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.evvavo.combat_evolution.network.CENetworkHandler;

/**
 * Common entry point, run on both sides; registers the network packets.
 */
@Mod("combat_evolution")
public class CombatEvolution {
    public CombatEvolution(ModContainer modContainer) {
        CENetworkHandler.register();
    }
}
