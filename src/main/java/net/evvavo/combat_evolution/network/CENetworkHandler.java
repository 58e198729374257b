package net.evvavo.combat_evolution.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.evvavo.combat_evolution.network.server.S2CScreenShakePacket;
import net.evvavo.combat_evolution.utils.RLUtils;

/**
 * The mod's network channel. Packets are registered at start-up, on both sides.
 */
public final class CENetworkHandler {
    /**
     * Both sides must carry the same version, or the channel refuses the connection.
     */
    private static final String PROTOCOL_VERSION = "1";
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            RLUtils.getRL("main"), () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);

    private CENetworkHandler() {
    }

    /**
     * Each packet's index must be the same on client and server; new packets take the next one.
     */
    public static void register() {
        CHANNEL.registerMessage(0, S2CScreenShakePacket.class,
                S2CScreenShakePacket::encode, S2CScreenShakePacket::decode, S2CScreenShakePacket::handle);
    }

    public static void sendToPlayer(ServerPlayer player, S2CScreenShakePacket message) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }
}
