// Stand-in for the game's packet buffer: a netty ByteBuf with var-ints, enums and ids on top.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;
import net.minecraft.resources.ResourceLocation;

/**
 * Wraps a ByteBuf instead of extending it as the game's class does, so only the methods shown here
 * can be called on it.
 */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    /** 7 bits per byte, low bits first; the high bit marks that more bytes follow. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[m_130242_()];
    }

    public FriendlyByteBuf m_130085_(ResourceLocation id) {
        byte[] bytes = id.toString().getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public ResourceLocation m_130281_() {
        // No length limit is checked here, unlike the game's string reading, which rejects text
        // over 32767 chars.
        String text = source.readCharSequence(m_130242_(), StandardCharsets.UTF_8).toString();
        ResourceLocation id = ResourceLocation.m_135820_(text);
        if (id == null) throw new IllegalStateException("Bad id: " + text);
        return id;
    }

    public ByteBuf writeBoolean(boolean value) {
        return source.writeBoolean(value);
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public ByteBuf writeFloat(float value) {
        return source.writeFloat(value);
    }

    public float readFloat() {
        return source.readFloat();
    }

    public ByteBuf writeLong(long value) {
        return source.writeLong(value);
    }

    public long readLong() {
        return source.readLong();
    }
}
