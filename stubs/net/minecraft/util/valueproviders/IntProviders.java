// Stand-in for Minecraft's IntProviders: IntProvider codecs (a plain int, or {type: constant|uniform, ...}).
package net.minecraft.util.valueproviders;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Optional;

public final class IntProviders {
    private record Parts(String type, Optional<Integer> value, Optional<Integer> min, Optional<Integer> max) {}

    private static final Codec<IntProvider> TYPED = RecordCodecBuilder.<Parts>create(i -> i.group(
        Codec.STRING.fieldOf("type").forGetter(Parts::type),
        Codec.INT.optionalFieldOf("value").forGetter(Parts::value),
        Codec.INT.optionalFieldOf("min_inclusive").forGetter(Parts::min),
        Codec.INT.optionalFieldOf("max_inclusive").forGetter(Parts::max)
    ).apply(i, Parts::new)).comapFlatMap(IntProviders::build,
        p -> new Parts("minecraft:uniform", Optional.empty(), Optional.of(p.minInclusive()), Optional.of(p.maxInclusive())));

    public static final Codec<IntProvider> CODEC = new Codec<>() {
        @Override public <T> DataResult<Pair<IntProvider, T>> decode(DynamicOps<T> ops, T input) {
            DataResult<Pair<Integer, T>> constant = Codec.INT.decode(ops, input);
            return constant.isSuccess() ? constant.map(p -> Pair.of(ConstantInt.of(p.getFirst()), p.getSecond())) : TYPED.decode(ops, input);
        }
        @Override public <T> DataResult<T> encode(IntProvider input, DynamicOps<T> ops, T prefix) {
            return input instanceof ConstantInt c ? Codec.INT.encode(c.getValue(), ops, prefix) : TYPED.encode(input, ops, prefix);
        }
    };
    public static final Codec<IntProvider> POSITIVE_CODEC = CODEC.validate(p -> p.minInclusive() >= 1 ? DataResult.success(p) : DataResult.error(() -> "Value must be positive: " + p));

    private IntProviders() {}

    /**
     * Only constant and uniform are accepted here and anything else is an error, while Minecraft's
     * IntProvider codec also decodes other registered types such as clamped, biased_to_bottom and
     * weighted_list.
     */
    private static DataResult<IntProvider> build(Parts p) {
        String type = p.type().startsWith("minecraft:") ? p.type().substring(10) : p.type();
        if (type.equals("constant") && p.value().isPresent()) return DataResult.success(ConstantInt.of(p.value().get()));
        if (type.equals("uniform") && p.min().isPresent() && p.max().isPresent() && p.min().get() <= p.max().get())
            return DataResult.success(UniformInt.of(p.min().get(), p.max().get()));
        return DataResult.error(() -> "Invalid int provider: " + p);
    }
}
