// Stand-in for Forge's ClientPlayerNetworkEvent: LoggingOut is posted when the client leaves a world.
package net.minecraftforge.client.event;

public class ClientPlayerNetworkEvent {
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
