// Stand-in for the loader's simple channel: message types registered under an index, each encoded to a buffer
// when sent and decoded and handled where it arrives.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        Message<M> message = new Message<>(index, type, encoder, decoder, handler);
        if (byIndex.putIfAbsent(index, message) != null || byType.putIfAbsent(type, message) != null) {
            throw new IllegalStateException("Duplicate message " + index + " / " + type.getName() + " on " + name);
        }
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Message<?> registered = byType.get(message.getClass());
        if (registered == null) throw new IllegalStateException("Unregistered message " + message.getClass().getName() + " on " + name);
        FriendlyByteBuf payload = new FriendlyByteBuf(Unpooled.buffer());
        registered.encode(message, payload);
        // The message index travels beside the payload here; Forge writes it into the packet as a
        // leading byte.
        target.player().get().connection.send(name, registered.index, payload);
    }

    /**
     * The message is decoded and handled right away on the calling thread; in Forge it arrives
     * later on a network thread, which is why handlers use enqueueWork.
     */
    public void receive(int index, FriendlyByteBuf payload, NetworkDirection direction) {
        Message<?> registered = byIndex.get(index);
        if (registered == null) throw new IllegalStateException("Unknown message index " + index + " on " + name);
        NetworkEvent.Context context = new NetworkEvent.Context(direction);
        registered.handle(payload, context);
        if (!context.getPacketHandled()) System.err.println("Message " + index + " on " + name + " was not marked handled");
    }

    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        void encode(Object message, FriendlyByteBuf buffer) {
            encoder.accept(type.cast(message), buffer);
        }

        void handle(FriendlyByteBuf buffer, NetworkEvent.Context context) {
            handler.accept(decoder.apply(buffer), () -> context);
        }
    }
}
