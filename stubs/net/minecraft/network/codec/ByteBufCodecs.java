// Stand-in for Minecraft's ByteBufCodecs: the basic StreamCodecs and codec combinators.
package net.minecraft.network.codec;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import io.netty.buffer.ByteBuf;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Byte> BYTE = StreamCodec.of((b, v) -> b.writeByte(v), ByteBuf::readByte);
    StreamCodec<ByteBuf, Short> SHORT = StreamCodec.of((b, v) -> b.writeShort(v), ByteBuf::readShort);
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    StreamCodec<ByteBuf, Long> LONG = StreamCodec.of(ByteBuf::writeLong, ByteBuf::readLong);
    StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(FriendlyByteBuf::writeVarLong, FriendlyByteBuf::readVarLong);
    StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);
    StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(32767);

    static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((b, s) -> FriendlyByteBuf.writeUtf(b, s, maxLength), b -> FriendlyByteBuf.readUtf(b, maxLength));
    }

    // Codec-backed values travel as JSON text.
    private static <T> void writeJson(ByteBuf buf, Codec<T> codec, DynamicOps<JsonElement> ops, T value) {
        // Values travel here as JSON text with no length limit, whereas Minecraft's registry-aware
        // codec sends them as NBT.
        FriendlyByteBuf.writeUtf(buf, codec.encodeStart(ops, value).getOrThrow(e -> new IllegalArgumentException("Failed to encode " + value + ": " + e)).toString(), Integer.MAX_VALUE);
    }
    private static <T> T readJson(ByteBuf buf, Codec<T> codec, DynamicOps<JsonElement> ops) {
        return codec.parse(ops, JsonParser.parseString(FriendlyByteBuf.readUtf(buf, Integer.MAX_VALUE))).getOrThrow(e -> new IllegalArgumentException("Failed to decode: " + e));
    }
    static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) {
        return StreamCodec.of((b, v) -> writeJson(b, codec, RegistryOps.create(JsonOps.INSTANCE, b.registryAccess()), v),
            b -> readJson(b, codec, RegistryOps.create(JsonOps.INSTANCE, b.registryAccess())));
    }

    // Registry entries travel by id, looked up in the buffer's registries.
    static <T> StreamCodec<RegistryFriendlyByteBuf, Holder<T>> holderRegistry(ResourceKey<? extends Registry<T>> key) {
        // Entries travel here as their id string, whereas Minecraft sends the registry's numeric
        // id as a VarInt.
        return StreamCodec.of((b, holder) -> {
            Registry<T> registry = b.registryAccess().lookupOrThrow(key);
            Identifier id = holder.unwrapKey().map(ResourceKey::identifier).orElseGet(() -> registry.getKey(holder.value()));
            FriendlyByteBuf.writeUtf(b, String.valueOf(id), 32767);
        }, b -> {
            Identifier id = Identifier.parse(FriendlyByteBuf.readUtf(b, 32767));
            return b.registryAccess().lookupOrThrow(key).get(id).orElseThrow(() -> new IllegalArgumentException("Unknown " + key.identifier() + " entry " + id));
        });
    }
    static <T> StreamCodec<RegistryFriendlyByteBuf, T> registry(ResourceKey<? extends Registry<T>> key) {
        return holderRegistry(key).map(Holder::value, v -> Holder.direct(v));
    }

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() { return list(Integer.MAX_VALUE); }

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return codec -> StreamCodec.of((b, list) -> {
            if (list.size() > maxSize) throw new IllegalArgumentException("List too long: " + list.size() + " > " + maxSize);
            FriendlyByteBuf.writeVarInt(b, list.size());
            for (V v : list) codec.encode(b, v);
        }, b -> {
            int size = FriendlyByteBuf.readVarInt(b);
            if (size > maxSize) throw new IllegalArgumentException("List too long: " + size + " > " + maxSize);
            List<V> out = new ArrayList<>(size);
            for (int i = 0; i < size; i++) out.add(codec.decode(b));
            return out;
        });
    }
}
