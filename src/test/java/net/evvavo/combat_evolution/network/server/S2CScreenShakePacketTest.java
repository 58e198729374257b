/*
 * Round-trips shake packets through a FriendlyByteBuf on an unpooled buffer, encoding and then
 * decoding from the same buffer, and expects packets equal to the originals.
 */
package net.evvavo.combat_evolution.network.server;

import static org.junit.jupiter.api.Assertions.*;

import io.netty.buffer.Unpooled;
import net.evvavo.combat_evolution.api.camera.ScreenShakeEffect;
import net.evvavo.combat_evolution.api.camera.ScreenShakeMode;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

class S2CScreenShakePacketTest {
    static S2CScreenShakePacket roundTrip(S2CScreenShakePacket packet) {
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        S2CScreenShakePacket.encode(packet, buffer);
        return S2CScreenShakePacket.decode(buffer);
    }

    @Test
    void encodeDecodeKeepsEffectSeedAndStop() {
        ResourceLocation nether = ResourceLocation.fromNamespaceAndPath("minecraft", "the_nether");
        ScreenShakeEffect effect = new ScreenShakeEffect(ScreenShakeMode.CIRCULAR, 300, 12.5F, 3.5F, 7, 200);
        // A large negative seed shows that the full long, sign included, survives encoding.
        S2CScreenShakePacket shake = new S2CScreenShakePacket(nether, effect, -123456789012345L);
        assertEquals(shake, roundTrip(shake));
        S2CScreenShakePacket stop = S2CScreenShakePacket.stop(nether);
        assertEquals(stop, roundTrip(stop));
        // A stop packet carries no effect, and stop(null) is refused with NullPointerException
        // when the packet is created.
        assertNull(stop.effect());
        assertThrows(NullPointerException.class, () -> S2CScreenShakePacket.stop(null));
    }
}
