// Stand-in for Minecraft's StreamCodec: encodes values to and decodes them from byte buffers.
package net.minecraft.network.codec;

import java.util.function.Function;

/**
 * Composites here stop at six fields, and helpers such as dispatch are absent, whereas Minecraft's
 * StreamCodec has composite overloads for more fields.
 */
public interface StreamCodec<B, V> extends StreamDecoder<B, V>, StreamEncoder<B, V> {
    static <B, V> StreamCodec<B, V> of(StreamEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return new StreamCodec<>() {
            @Override public V decode(B buffer) { return decoder.decode(buffer); }
            @Override public void encode(B buffer, V value) { encoder.encode(buffer, value); }
        };
    }

    static <B, V> StreamCodec<B, V> unit(V value) {
        return of((buffer, v) -> { if (!v.equals(value)) throw new IllegalStateException("Can't encode " + v + ", expected " + value); }, buffer -> value);
    }

    default <O> StreamCodec<B, O> map(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
        return of((buffer, o) -> encode(buffer, from.apply(o)), buffer -> to.apply(decode(buffer)));
    }

    default <O> StreamCodec<B, O> apply(CodecOperation<B, V, O> operation) { return operation.apply(this); }

    @SuppressWarnings("unchecked")
    default <S extends B> StreamCodec<S, V> cast() { return (StreamCodec<S, V>) this; }

    interface CodecOperation<B, S, T> { StreamCodec<B, T> apply(StreamCodec<B, S> codec); }

    interface Function3<T1, T2, T3, R> { R apply(T1 t1, T2 t2, T3 t3); }
    interface Function4<T1, T2, T3, T4, R> { R apply(T1 t1, T2 t2, T3 t3, T4 t4); }
    interface Function5<T1, T2, T3, T4, T5, R> { R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5); }
    interface Function6<T1, T2, T3, T4, T5, T6, R> { R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6); }

    static <B, C, T1> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1, Function<T1, C> make) {
        return of((buffer, value) -> { c1.encode(buffer, g1.apply(value)); }, buffer -> { T1 t1 = c1.decode(buffer); return make.apply(t1); });
    }
    static <B, C, T1, T2> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1, StreamCodec<? super B, T2> c2, Function<C, T2> g2, java.util.function.BiFunction<T1, T2, C> make) {
        return of((buffer, value) -> { c1.encode(buffer, g1.apply(value)); c2.encode(buffer, g2.apply(value)); }, buffer -> { T1 t1 = c1.decode(buffer); T2 t2 = c2.decode(buffer); return make.apply(t1, t2); });
    }
    static <B, C, T1, T2, T3> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1, StreamCodec<? super B, T2> c2, Function<C, T2> g2, StreamCodec<? super B, T3> c3, Function<C, T3> g3, Function3<T1, T2, T3, C> make) {
        return of((buffer, value) -> { c1.encode(buffer, g1.apply(value)); c2.encode(buffer, g2.apply(value)); c3.encode(buffer, g3.apply(value)); }, buffer -> { T1 t1 = c1.decode(buffer); T2 t2 = c2.decode(buffer); T3 t3 = c3.decode(buffer); return make.apply(t1, t2, t3); });
    }
    static <B, C, T1, T2, T3, T4> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1, StreamCodec<? super B, T2> c2, Function<C, T2> g2, StreamCodec<? super B, T3> c3, Function<C, T3> g3, StreamCodec<? super B, T4> c4, Function<C, T4> g4, Function4<T1, T2, T3, T4, C> make) {
        return of((buffer, value) -> { c1.encode(buffer, g1.apply(value)); c2.encode(buffer, g2.apply(value)); c3.encode(buffer, g3.apply(value)); c4.encode(buffer, g4.apply(value)); }, buffer -> { T1 t1 = c1.decode(buffer); T2 t2 = c2.decode(buffer); T3 t3 = c3.decode(buffer); T4 t4 = c4.decode(buffer); return make.apply(t1, t2, t3, t4); });
    }
    static <B, C, T1, T2, T3, T4, T5> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1, StreamCodec<? super B, T2> c2, Function<C, T2> g2, StreamCodec<? super B, T3> c3, Function<C, T3> g3, StreamCodec<? super B, T4> c4, Function<C, T4> g4, StreamCodec<? super B, T5> c5, Function<C, T5> g5, Function5<T1, T2, T3, T4, T5, C> make) {
        return of((buffer, value) -> { c1.encode(buffer, g1.apply(value)); c2.encode(buffer, g2.apply(value)); c3.encode(buffer, g3.apply(value)); c4.encode(buffer, g4.apply(value)); c5.encode(buffer, g5.apply(value)); }, buffer -> { T1 t1 = c1.decode(buffer); T2 t2 = c2.decode(buffer); T3 t3 = c3.decode(buffer); T4 t4 = c4.decode(buffer); T5 t5 = c5.decode(buffer); return make.apply(t1, t2, t3, t4, t5); });
    }
    static <B, C, T1, T2, T3, T4, T5, T6> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1, StreamCodec<? super B, T2> c2, Function<C, T2> g2, StreamCodec<? super B, T3> c3, Function<C, T3> g3, StreamCodec<? super B, T4> c4, Function<C, T4> g4, StreamCodec<? super B, T5> c5, Function<C, T5> g5, StreamCodec<? super B, T6> c6, Function<C, T6> g6, Function6<T1, T2, T3, T4, T5, T6, C> make) {
        return of((buffer, value) -> { c1.encode(buffer, g1.apply(value)); c2.encode(buffer, g2.apply(value)); c3.encode(buffer, g3.apply(value)); c4.encode(buffer, g4.apply(value)); c5.encode(buffer, g5.apply(value)); c6.encode(buffer, g6.apply(value)); }, buffer -> { T1 t1 = c1.decode(buffer); T2 t2 = c2.decode(buffer); T3 t3 = c3.decode(buffer); T4 t4 = c4.decode(buffer); T5 t5 = c5.decode(buffer); T6 t6 = c6.decode(buffer); return make.apply(t1, t2, t3, t4, t5, t6); });
    }
}
