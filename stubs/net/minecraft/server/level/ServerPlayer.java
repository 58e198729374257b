// Stand-in for a player on the server side. It joins its level's player list on creation; its connection
// either leads to this process's client or keeps what it was sent.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.NetworkRegistry;

public class ServerPlayer extends LivingEntity {
    public final Connection connection;

    /** {@code local}: this is the player of the client running in this process. */
    public ServerPlayer(ServerLevel level, boolean local) {
        super(level);
        connection = new Connection(local);
        level.m_6907_().add(this);
    }

    public static final class Connection {
        private final boolean local;
        /** Payloads sent to a player who is not local, in arrival order. */
        public final List<FriendlyByteBuf> received = new ArrayList<>();

        private Connection(boolean local) {
            this.local = local;
        }

        public void send(ResourceLocation channel, int index, FriendlyByteBuf payload) {
            if (local) {
                NetworkRegistry.receiveOnClient(channel, index, payload);
            } else {
                received.add(payload);
            }
        }
    }
}
