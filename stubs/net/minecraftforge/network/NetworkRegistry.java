// Stand-in for the loader's channel registry: makes named channels and hands packets arriving at this process's
// client to the channel they were sent on.
package net.minecraftforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new HashMap<>();

    private NetworkRegistry() {
    }

    /** Client and server are this one process, so each side must accept the channel's own version. */
    public static synchronized SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
                                                              Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        if (!clientAccepts.test(version.get()) || !serverAccepts.test(version.get())) {
            throw new IllegalStateException("Channel " + name + " rejects its own version " + version.get());
        }
        SimpleChannel channel = new SimpleChannel(name);
        if (CHANNELS.putIfAbsent(name, channel) != null) throw new IllegalStateException("Duplicate channel " + name);
        return channel;
    }

    public static void receiveOnClient(ResourceLocation channel, int index, FriendlyByteBuf payload) {
        SimpleChannel target;
        synchronized (NetworkRegistry.class) {
            target = CHANNELS.get(channel);
        }
        if (target == null) throw new IllegalStateException("Unknown channel " + channel);
        target.receive(index, payload, NetworkDirection.PLAY_TO_CLIENT);
    }
}
