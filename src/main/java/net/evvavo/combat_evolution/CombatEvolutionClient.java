/*
 * Client-only entry point for the mod: its constructor registers the client config spec and gives
 * the mod list a factory for opening the config screen.
 */
package net.evvavo.combat_evolution;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.evvavo.combat_evolution.config.CEClientConfig;
import net.evvavo.combat_evolution.config.screen.CombatEvolutionConfigScreen;

@Mod(value = "combat_evolution", dist = Dist.CLIENT)
public class CombatEvolutionClient {
    public CombatEvolutionClient(ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.CLIENT, CEClientConfig.CLIENT_SPEC);
        // The factory ignores its container argument and builds a new screen each time, passing
        // the parent screen along.
        modContainer.registerExtensionPoint(IConfigScreenFactory.class,
                (modContainerUnused, parent) -> new CombatEvolutionConfigScreen(parent));
    }
}
