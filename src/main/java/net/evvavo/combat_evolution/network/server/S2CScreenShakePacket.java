/*
 * Carries a screen-shake start or stop for one dimension from server to client. encode and decode
 * must agree on field order: the dimension, a presence flag, then mode, duration, strength,
 * frequency, fade-in ticks, fade-out ticks and seed. A stop carries only the dimension and the
 * false flag. handle queues the work on the client thread and passes the packet to the client
 * shake manager.
 */
package net.evvavo.combat_evolution.network.server;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.evvavo.combat_evolution.api.camera.ScreenShakeEffect;
import net.evvavo.combat_evolution.api.camera.ScreenShakeMode;
import net.evvavo.combat_evolution.client.camera.CEScreenShakeManager;

import org.jetbrains.annotations.Nullable;

/**
 * 通知客户端应用或停止指定维度的屏幕震动。
 *
 * @param dimension 目标维度
 * @param effect    震动效果；为空时表示停止
 * @param seed      随机种子
 */
public record S2CScreenShakePacket(ResourceLocation dimension, @Nullable ScreenShakeEffect effect, long seed) {
    /**
     * Only the dimension is checked; a null effect is allowed and means stop.
     */
    public S2CScreenShakePacket {
        Objects.requireNonNull(dimension, "目标维度不能为空");
    }

    /**
     * The seed is 0 here because encode never writes a seed for an effect-less packet.
     */
    public static S2CScreenShakePacket stop(ResourceLocation dimension) {
        return new S2CScreenShakePacket(dimension, null, 0L);
    }

    public static void encode(S2CScreenShakePacket message, FriendlyByteBuf buffer) {
        buffer.m_130085_(message.dimension);
        // This flag lets decode tell a stop packet from a start packet before reading anything
        // else.
        buffer.writeBoolean(message.effect != null);
        if (message.effect != null) {
            ScreenShakeEffect effect = message.effect;
            buffer.m_130068_(effect.mode());
            buffer.m_130130_(effect.durationTicks());
            buffer.writeFloat(effect.strength());
            buffer.writeFloat(effect.frequency());
            buffer.m_130130_(effect.fadeInTicks());
            buffer.m_130130_(effect.fadeOutTicks());
            // The seed is written only alongside an effect, so stop packets are shorter on the
            // wire.
            buffer.writeLong(message.seed);
        }
    }

    public static S2CScreenShakePacket decode(FriendlyByteBuf buffer) {
        ResourceLocation dimension = buffer.m_130281_();
        // A false flag means a stop, so nothing after the flag is read.
        if (!buffer.readBoolean()) {
            return stop(dimension);
        }
        // Arguments are read in exactly the order encode wrote them; reordering either side would
        // shift every later field.
        ScreenShakeEffect effect = new ScreenShakeEffect(
                buffer.m_130066_(ScreenShakeMode.class),
                buffer.m_130242_(),
                buffer.readFloat(),
                buffer.readFloat(),
                buffer.m_130242_(),
                buffer.m_130242_());
        return new S2CScreenShakePacket(dimension, effect, buffer.readLong());
    }

    public static void handle(S2CScreenShakePacket message, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // Packets arriving in any other direction are ignored but are still marked handled below.
        if (context.getDirection() == NetworkDirection.PLAY_TO_CLIENT) {
            // DistExecutor runs this only on the client, so the client-only handler class is not
            // loaded on a dedicated server.
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.handle(message)));
        }
        context.setPacketHandled(true);
    }

    @Nullable
    public ScreenShakeEffect effect() {
        return effect;
    }

    @OnlyIn(Dist.CLIENT)
    private static final class ClientHandler {
        private static void handle(S2CScreenShakePacket message) {
            CEScreenShakeManager.handlePacket(message);
        }
    }
}
