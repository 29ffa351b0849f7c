// Stand-in for Minecraft's FriendlyByteBuf: a byte buffer written, then read back, as a payload crosses.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    /**
     * Fixed at 65536 bytes; Minecraft's buffer wraps a growable Netty ByteBuf.
     */
    private final ByteBuffer data = ByteBuffer.allocate(1 << 16);
    private int reader;

    public void writeByte(int b) { data.put((byte) b); }
    public byte readByte() { return data.get(reader++); }

    public void writeBoolean(boolean b) { writeByte(b ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }

    public void writeFloat(float f) { data.putFloat(f); }

    public float readFloat() {
        float f = data.getFloat(reader);
        reader += 4;
        return f;
    }

    public void writeVarInt(int v) {
        while ((v & ~0x7F) != 0) {
            writeByte((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        writeByte(v);
    }

    /**
     * No length limit here; Minecraft rejects a VarInt longer than five bytes.
     */
    public int readVarInt() {
        int v = 0, shift = 0;
        byte b;
        do {
            b = readByte();
            v |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return v;
    }

    public void writeUtf(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        data.put(bytes);
    }

    public String readUtf() {
        int n = readVarInt();
        String s = new String(data.array(), reader, n, StandardCharsets.UTF_8);
        reader += n;
        return s;
    }
}
