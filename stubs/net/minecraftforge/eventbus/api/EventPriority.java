// Stand-in for Forge's EventPriority: listeners run in declaration order of these constants.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST,
    HIGH,
    NORMAL,
    LOW,
    LOWEST
}
