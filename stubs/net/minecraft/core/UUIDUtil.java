// Stand-in for Minecraft's UUIDUtil: UUID codecs (as four ints, or a string when read).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import io.netty.buffer.ByteBuf;
import java.util.UUID;
import net.minecraft.network.codec.StreamCodec;

public final class UUIDUtil {
    private UUIDUtil() {}

    public static final Codec<UUID> STRING_CODEC = Codec.STRING.comapFlatMap(s -> {
        try { return DataResult.success(UUID.fromString(s)); } catch (IllegalArgumentException e) { return DataResult.error(() -> "Invalid UUID " + s); }
    }, UUID::toString);
    private static final Codec<UUID> INT_LIST = Codec.INT.listOf(4, 4).xmap(
        l -> new UUID((long) l.get(0) << 32 | l.get(1) & 0xFFFFFFFFL, (long) l.get(2) << 32 | l.get(3) & 0xFFFFFFFFL),
        u -> java.util.List.of((int) (u.getMostSignificantBits() >> 32), (int) u.getMostSignificantBits(), (int) (u.getLeastSignificantBits() >> 32), (int) u.getLeastSignificantBits()));
    public static final Codec<UUID> CODEC = Codec.withAlternative(INT_LIST, STRING_CODEC);
    // On the wire a UUID is its two longs, most significant first.
    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = StreamCodec.of(
        (b, u) -> { b.writeLong(u.getMostSignificantBits()); b.writeLong(u.getLeastSignificantBits()); },
        b -> new UUID(b.readLong(), b.readLong()));
}
