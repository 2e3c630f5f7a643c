// Stand-in for Minecraft's FriendlyByteBuf: a netty ByteBuf (wrapped) with game-type helpers.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.WrappedByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.core.BlockPos;

public class FriendlyByteBuf extends WrappedByteBuf {
    public FriendlyByteBuf(ByteBuf source) { super(source); }

    public static int readVarInt(ByteBuf buf) {
        int value = 0, shift = 0;
        byte b;
        do {
            b = buf.readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) throw new IllegalArgumentException("VarInt too big");
        } while ((b & 0x80) != 0);
        return value;
    }
    public static ByteBuf writeVarInt(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) { buf.writeByte(value & 0x7F | 0x80); value >>>= 7; }
        buf.writeByte(value);
        return buf;
    }
    public static long readVarLong(ByteBuf buf) {
        long value = 0;
        int shift = 0;
        byte b;
        do {
            b = buf.readByte();
            value |= (long) (b & 0x7F) << shift;
            shift += 7;
            if (shift > 70) throw new IllegalArgumentException("VarLong too big");
        } while ((b & 0x80) != 0);
        return value;
    }
    public static ByteBuf writeVarLong(ByteBuf buf, long value) {
        while ((value & ~0x7FL) != 0) { buf.writeByte((int) (value & 0x7F) | 0x80); value >>>= 7; }
        buf.writeByte((int) value);
        return buf;
    }
    public static String readUtf(ByteBuf buf, int maxLength) {
        int length = readVarInt(buf);
        if (length > maxLength * 3) throw new IllegalArgumentException("String too long: " + length);
        // Checks only the byte length against three times the limit; the game also rejects a
        // decoded string longer than maxLength, and throws DecoderException rather than
        // IllegalArgumentException.
        String s = buf.toString(buf.readerIndex(), length, StandardCharsets.UTF_8);
        buf.skipBytes(length);
        return s;
    }
    public static ByteBuf writeUtf(ByteBuf buf, String s, int maxLength) {
        if (s.length() > maxLength) throw new IllegalArgumentException("String too long: " + s.length());
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(buf, bytes.length);
        buf.writeBytes(bytes);
        return buf;
    }

    public int readVarInt() { return readVarInt(this); }
    public FriendlyByteBuf writeVarInt(int value) { writeVarInt(this, value); return this; }
    public long readVarLong() { return readVarLong(this); }
    public FriendlyByteBuf writeVarLong(long value) { writeVarLong(this, value); return this; }
    public String readUtf() { return readUtf(32767); }
    public String readUtf(int maxLength) { return readUtf(this, maxLength); }
    public FriendlyByteBuf writeUtf(String s) { return writeUtf(s, 32767); }
    public FriendlyByteBuf writeUtf(String s, int maxLength) { writeUtf(this, s, maxLength); return this; }
    public BlockPos readBlockPos() { return BlockPos.of(readLong()); }
    public FriendlyByteBuf writeBlockPos(BlockPos pos) { writeLong(pos.asLong()); return this; }
    public UUID readUUID() { return new UUID(readLong(), readLong()); }
    public FriendlyByteBuf writeUUID(UUID id) { writeLong(id.getMostSignificantBits()); writeLong(id.getLeastSignificantBits()); return this; }
}
