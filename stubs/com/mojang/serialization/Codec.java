// Stand-in for DFU's Codec: decodes and encodes values through any DynamicOps (JSON, NBT...).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.PrimitiveCodec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public interface Codec<A> {
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return decode(ops, input).map(Pair::getFirst); }
    default <T> DataResult<A> parse(Dynamic<T> input) { return parse(input.getOps(), input.getValue()); }
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) { return encode(input, ops, ops.empty()); }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                if (value == null) return DataResult.error(() -> "No key " + name + " in " + input);
                return self.parse(ops, value).mapError(e -> name + ": " + e);
            }
            @Override public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> prefix) {
                return self.encodeStart(ops, input).map(v -> { prefix.put(name, v); return prefix; });
            }
        };
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                if (value == null) return DataResult.success(Optional.empty());
                return self.parse(ops, value).map(Optional::of).mapError(e -> name + ": " + e);
            }
            @Override public <T> DataResult<Map<String, T>> encode(Optional<A> input, DynamicOps<T> ops, Map<String, T> prefix) {
                if (input.isEmpty()) return DataResult.success(prefix);
                return self.encodeStart(ops, input.get()).map(v -> { prefix.put(name, v); return prefix; });
            }
        };
    }

    // A missing field decodes to the default; the default is not written.
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    default Codec<List<A>> listOf() { return listOf(0, Integer.MAX_VALUE); }

    default Codec<List<A>> listOf(int min, int max) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<java.util.stream.Stream<T>> stream = ops.getStream(input);
                if (stream.isError()) return DataResult.error(() -> "Not a list: " + input);
                List<A> out = new ArrayList<>();
                List<String> errors = new ArrayList<>();
                stream.getOrThrow().forEach(e -> {
                    DataResult<A> r = self.parse(ops, e);
                    r.errorMessage().ifPresent(errors::add);
                    r.result().ifPresent(out::add);
                });
                if (!errors.isEmpty()) return DataResult.error(() -> String.join("; ", errors), Pair.of(List.copyOf(out), input));
                if (out.size() < min || out.size() > max)
                    return DataResult.error(() -> "List size " + out.size() + " outside [" + min + ", " + max + "]");
                return DataResult.success(Pair.of(List.copyOf(out), input));
            }
            @Override public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                if (input.size() < min || input.size() > max)
                    return DataResult.error(() -> "List size " + input.size() + " outside [" + min + ", " + max + "]");
                List<T> out = new ArrayList<>();
                for (A a : input) {
                    DataResult<T> r = self.encodeStart(ops, a);
                    if (r.isError()) return DataResult.error(() -> r.errorMessage().orElse(""));
                    out.add(r.getOrThrow());
                }
                // Builds the list from nothing and ignores prefix, while DFU's list codec merges
                // the elements into prefix.
                return DataResult.success(ops.createList(out.stream()));
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @SuppressWarnings("unchecked")
            @Override public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(p -> ((DataResult<S>) to.apply(p.getFirst())).map(s -> Pair.of(s, p.getSecond())));
            }
            @SuppressWarnings("unchecked")
            @Override public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return ((DataResult<A>) from.apply(input)).flatMap(a -> self.encode(a, ops, prefix));
            }
        };
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default Codec<A> validate(Function<A, DataResult<A>> check) { return flatXmap(check, check); }

    // A codec for a type-tagged map: the "type" field picks the MapCodec of the rest.
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        Codec<A> self = this;
        return new MapCodec<E>() {
            @SuppressWarnings("unchecked")
            @Override public <T> DataResult<E> decode(DynamicOps<T> ops, MapLike<T> input) {
                T key = input.get(typeKey);
                if (key == null) return DataResult.error(() -> "Missing " + typeKey);
                return self.parse(ops, key).flatMap(k -> ((MapCodec<E>) codec.apply(k)).decode(ops, input));
            }
            @SuppressWarnings("unchecked")
            @Override public <T> DataResult<Map<String, T>> encode(E input, DynamicOps<T> ops, Map<String, T> prefix) {
                A k = type.apply(input);
                return self.encodeStart(ops, k).flatMap(t -> {
                    prefix.put(typeKey, t);
                    return ((MapCodec<E>) codec.apply(k)).encode(input, ops, prefix);
                });
            }
        }.codec();
    }
    default <E> Codec<E> dispatch(Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return dispatch("type", type, codec);
    }

    // A codec that refers to itself (for nested structures).
    static <A> Codec<A> recursive(Function<Codec<A>, Codec<A>> body) {
        // Takes no name, unlike DFU's Codec.recursive, which takes a name as its first argument.
        return new Codec<>() {
            private Codec<A> inner;
            private Codec<A> inner() { if (inner == null) inner = body.apply(this); return inner; }
            @Override public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) { return inner().decode(ops, input); }
            @Override public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return inner().encode(input, ops, prefix); }
        };
    }

    // Decodes with primary, else with alternative; encodes with primary.
    static <A> Codec<A> withAlternative(Codec<A> primary, Codec<? extends A> alternative) {
        return new Codec<>() {
            @Override public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<Pair<A, T>> first = primary.decode(ops, input);
                if (first.isSuccess()) return first;
                DataResult<Pair<A, T>> second = alternative.decode(ops, input).map(p -> Pair.of(p.getFirst(), p.getSecond()));
                // When both fail, only the primary's error comes back; DFU's either-based codec
                // returns an error that names both failures.
                return second.isSuccess() ? second : first;
            }
            @Override public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return primary.encode(input, ops, prefix); }
        };
    }

    // A map value whose keys and values each go through their own codec.
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keys, Codec<V> values) {
        return new Codec<>() {
            @Override public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMapEntries(input).flatMap(fields -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    for (Map.Entry<String, T> e : fields.entrySet()) {
                        DataResult<K> k = keys.parse(ops, ops.createString(e.getKey()));
                        DataResult<V> v = values.parse(ops, e.getValue());
                        // Gives up at the first bad entry with no partial map, while DFU's
                        // unboundedMap collects every bad entry's error and keeps the good entries
                        // as a partial result.
                        if (k.isError() || v.isError()) return DataResult.error(() -> "Bad map entry " + e.getKey() + " in " + input);
                        out.put(k.getOrThrow(), v.getOrThrow());
                    }
                    return DataResult.success(Pair.of(out, input));
                });
            }
            @Override public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
                Map<String, T> out = new LinkedHashMap<>();
                // A key or value that fails to encode throws IllegalStateException from getOrThrow
                // here, where DFU returns an error DataResult; prefix is also ignored, unlike DFU,
                // which builds into it.
                input.forEach((k, v) -> out.put(keys.encodeStart(ops, k).flatMap(ops::getStringValue).getOrThrow(), values.encodeStart(ops, v).getOrThrow()));
                return DataResult.success(ops.createMap(out));
            }
        };
    }

    static <A> Codec<A> unit(A value) { return unit(() -> value); }
    static <A> Codec<A> unit(Supplier<A> value) { return MapCodec.unit(value).codec(); }

    static Codec<Integer> intRange(int min, int max) {
        return INT.validate(v -> v >= min && v <= max ? DataResult.success(v) : DataResult.error(() -> "Value " + v + " outside [" + min + ", " + max + "]"));
    }
    static Codec<Float> floatRange(float min, float max) {
        return FLOAT.validate(v -> v >= min && v <= max ? DataResult.success(v) : DataResult.error(() -> "Value " + v + " outside [" + min + ", " + max + "]"));
    }

    PrimitiveCodec<String> STRING = PrimitiveCodec.of(DynamicOps::getStringValue, DynamicOps::createString);
    PrimitiveCodec<Boolean> BOOL = PrimitiveCodec.of(DynamicOps::getBooleanValue, DynamicOps::createBoolean);
    PrimitiveCodec<Integer> INT = PrimitiveCodec.number(Number::intValue, DynamicOps::createInt);
    PrimitiveCodec<Long> LONG = PrimitiveCodec.number(Number::longValue, DynamicOps::createLong);
    PrimitiveCodec<Float> FLOAT = PrimitiveCodec.number(Number::floatValue, DynamicOps::createFloat);
    PrimitiveCodec<Double> DOUBLE = PrimitiveCodec.number(Number::doubleValue, DynamicOps::createDouble);
    PrimitiveCodec<Byte> BYTE = PrimitiveCodec.number(Number::byteValue, DynamicOps::createByte);
    PrimitiveCodec<Short> SHORT = PrimitiveCodec.number(Number::shortValue, DynamicOps::createShort);

    // Keeps the value as it is, in its own format.
    Codec<Dynamic<?>> PASSTHROUGH = new Codec<>() {
        @Override public <T> DataResult<Pair<Dynamic<?>, T>> decode(DynamicOps<T> ops, T input) {
            return DataResult.success(Pair.of(new Dynamic<>(ops, input), ops.empty()));
        }
        @Override public <T> DataResult<T> encode(Dynamic<?> input, DynamicOps<T> ops, T prefix) {
            // Returns the converted value and ignores prefix; DFU's PASSTHROUGH returns prefix for
            // an empty value and otherwise merges the value into a non-empty prefix.
            return DataResult.success(input.convert(ops).getValue());
        }
    };
}
