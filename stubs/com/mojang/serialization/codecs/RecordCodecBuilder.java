// Stand-in for DFU's RecordCodecBuilder: builds a record's MapCodec from its field codecs.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Each field pairs a getter with the MapCodec of its value, and a group of one to eight fields
 * becomes one MapCodec for the record, decoded field by field into an array and encoded field by
 * field into the map; DFU builds the same through an applicative Instance instead.
 */
public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) { this.getter = getter; this.codec = codec; }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) { return new RecordCodecBuilder<>(getter, codec); }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) { return mapCodec(builder).codec(); }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) { RecordCodecBuilder<O, O> b = builder.apply(new Instance<>()); return b.codec; }

    // Decodes every field (collecting errors), then builds the record; encodes every field of it.
    private static <O> RecordCodecBuilder<O, O> build(RecordCodecBuilder<O, ?>[] fields, Function<Object[], O> make) {
        MapCodec<O> codec = new MapCodec<>() {
            @Override public <T> DataResult<O> decode(DynamicOps<T> ops, MapLike<T> input) {
                Object[] values = new Object[fields.length];
                StringBuilder errors = new StringBuilder();
                for (int i = 0; i < fields.length; i++) {
                    DataResult<?> r = fields[i].codec.decode(ops, input);
                    if (r.isError()) errors.append(errors.isEmpty() ? "" : "; ").append(r.errorMessage().orElse(""));
                    else values[i] = r.getOrThrow();
                }
                if (!errors.isEmpty()) { String message = errors.toString(); return DataResult.error(() -> message); }
                // An exception thrown while building the record becomes an error result here,
                // while in DFU it is not caught and leaves decode as an exception.
                try { return DataResult.success(make.apply(values)); }
                catch (RuntimeException e) { return DataResult.error(() -> String.valueOf(e.getMessage())); }
            }
            @Override public <T> DataResult<Map<String, T>> encode(O input, DynamicOps<T> ops, Map<String, T> prefix) {
                DataResult<Map<String, T>> result = DataResult.success(prefix);
                for (RecordCodecBuilder<O, ?> field : fields) result = result.flatMap(m -> field.encodeInto(input, ops, m));
                return result;
            }
        };
        return new RecordCodecBuilder<>(Function.identity(), codec);
    }

    private <T> DataResult<Map<String, T>> encodeInto(O input, DynamicOps<T> ops, Map<String, T> prefix) { return codec.encode(getter.apply(input), ops, prefix); }
    public interface Function3<F1, F2, F3, R> { R apply(F1 f1, F2 f2, F3 f3); }
    public interface Function4<F1, F2, F3, F4, R> { R apply(F1 f1, F2 f2, F3 f3, F4 f4); }
    public interface Function5<F1, F2, F3, F4, F5, R> { R apply(F1 f1, F2 f2, F3 f3, F4 f4, F5 f5); }
    public interface Function6<F1, F2, F3, F4, F5, F6, R> { R apply(F1 f1, F2 f2, F3 f3, F4 f4, F5 f5, F6 f6); }
    public interface Function7<F1, F2, F3, F4, F5, F6, F7, R> { R apply(F1 f1, F2 f2, F3 f3, F4 f4, F5 f5, F6 f6, F7 f7); }
    public interface Function8<F1, F2, F3, F4, F5, F6, F7, F8, R> { R apply(F1 f1, F2 f2, F3 f3, F4 f4, F5 f5, F6 f6, F7 f7, F8 f8); }

    public static final class Instance<O> {
        public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> f1) { return new P1<>(f1); }
        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) { return new P2<>(f1, f2); }
        public <F1, F2, F3> P3<O, F1, F2, F3> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3) { return new P3<>(f1, f2, f3); }
        public <F1, F2, F3, F4> P4<O, F1, F2, F3, F4> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) { return new P4<>(f1, f2, f3, f4); }
        public <F1, F2, F3, F4, F5> P5<O, F1, F2, F3, F4, F5> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5) { return new P5<>(f1, f2, f3, f4, f5); }
        public <F1, F2, F3, F4, F5, F6> P6<O, F1, F2, F3, F4, F5, F6> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6) { return new P6<>(f1, f2, f3, f4, f5, f6); }
        public <F1, F2, F3, F4, F5, F6, F7> P7<O, F1, F2, F3, F4, F5, F6, F7> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7) { return new P7<>(f1, f2, f3, f4, f5, f6, f7); }
        /**
         * Groups stop at eight fields here, while DFU's Instance has group overloads for up to
         * sixteen.
         */
        public <F1, F2, F3, F4, F5, F6, F7, F8> P8<O, F1, F2, F3, F4, F5, F6, F7, F8> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8) { return new P8<>(f1, f2, f3, f4, f5, f6, f7, f8); }
    }

    public record P1<O, F1>(RecordCodecBuilder<O, F1> f1) {
        /**
         * The instance argument goes unused in these apply methods, while in DFU it is what
         * combines the fields' decoders and encoders.
         */
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function<F1, O> make) {
            return build(new RecordCodecBuilder[] {f1}, v -> make.apply((F1) v[0]));
        }
    }
    public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<F1, F2, O> make) {
            return build(new RecordCodecBuilder[] {f1, f2}, v -> make.apply((F1) v[0], (F2) v[1]));
        }
    }
    public record P3<O, F1, F2, F3>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function3<F1, F2, F3, O> make) {
            return build(new RecordCodecBuilder[] {f1, f2, f3}, v -> make.apply((F1) v[0], (F2) v[1], (F3) v[2]));
        }
    }
    public record P4<O, F1, F2, F3, F4>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function4<F1, F2, F3, F4, O> make) {
            return build(new RecordCodecBuilder[] {f1, f2, f3, f4}, v -> make.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3]));
        }
    }
    public record P5<O, F1, F2, F3, F4, F5>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function5<F1, F2, F3, F4, F5, O> make) {
            return build(new RecordCodecBuilder[] {f1, f2, f3, f4, f5}, v -> make.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3], (F5) v[4]));
        }
    }
    public record P6<O, F1, F2, F3, F4, F5, F6>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function6<F1, F2, F3, F4, F5, F6, O> make) {
            return build(new RecordCodecBuilder[] {f1, f2, f3, f4, f5, f6}, v -> make.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3], (F5) v[4], (F6) v[5]));
        }
    }
    public record P7<O, F1, F2, F3, F4, F5, F6, F7>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function7<F1, F2, F3, F4, F5, F6, F7, O> make) {
            return build(new RecordCodecBuilder[] {f1, f2, f3, f4, f5, f6, f7}, v -> make.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3], (F5) v[4], (F6) v[5], (F7) v[6]));
        }
    }
    public record P8<O, F1, F2, F3, F4, F5, F6, F7, F8>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function8<F1, F2, F3, F4, F5, F6, F7, F8, O> make) {
            return build(new RecordCodecBuilder[] {f1, f2, f3, f4, f5, f6, f7, f8}, v -> make.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3], (F5) v[4], (F6) v[5], (F7) v[6], (F8) v[7]));
        }
    }
}
