// Stand-in for NeoForge's ModConfig: the kind of config file a spec is registered as.
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type {
        CLIENT
    }
}
