// Stand-in for Minecraft's RegistryFixedCodec: a registry entry named by its id, found in the registries of the RegistryOps.
package net.minecraft.resources;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;

public final class RegistryFixedCodec {
    private RegistryFixedCodec() {}

    public static <E> Codec<Holder<E>> create(ResourceKey<? extends Registry<E>> registry) {
        return new Codec<>() {
            @Override public <T> DataResult<Pair<Holder<E>, T>> decode(DynamicOps<T> ops, T input) {
                if (!(ops instanceof RegistryOps<T> registries)) return DataResult.error(() -> "No registries to find " + input + " in");
                return Identifier.CODEC.parse(ops, input).flatMap(id -> registries.<E>getter(registry).flatMap(g -> g.get(ResourceKey.create(registry, id)))
                        .<DataResult<Pair<Holder<E>, T>>>map(h -> DataResult.success(Pair.of(h, input)))
                        .orElseGet(() -> DataResult.error(() -> "Unknown " + registry.identifier() + " entry: " + id)));
            }
            @Override public <T> DataResult<T> encode(Holder<E> input, DynamicOps<T> ops, T prefix) {
                // Encoding here needs no RegistryOps and ignores the prefix, whereas Minecraft's
                // version fails when it has no registries.
                return input.unwrapKey().map(k -> Identifier.CODEC.encodeStart(ops, k.identifier())).orElseGet(() -> DataResult.error(() -> "Unregistered " + input));
            }
        };
    }
}
