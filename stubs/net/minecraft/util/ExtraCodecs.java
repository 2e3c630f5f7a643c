// Stand-in for Minecraft's ExtraCodecs: the codec helper the stand-in's world generation data uses.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import java.util.Map;
import java.util.function.Function;

public final class ExtraCodecs {
    private ExtraCodecs() {}

    // A map whose "type" field names the codec of the rest, e.g. {"type": "minecraft:block", ...}.
    public static <A> Codec<A> typed(Map<String, MapCodec<? extends A>> types, Function<? super A, String> type) {
        return Codec.STRING.validate(t -> types.containsKey(t) ? DataResult.success(t) : DataResult.error(() -> "Unknown type " + t))
                .dispatch("type", type, types::get);
    }
}
