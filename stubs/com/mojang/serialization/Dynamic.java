// Stand-in for DFU's Dynamic: a value together with the DynamicOps of its format.
package com.mojang.serialization;

public class Dynamic<T> {
    private final DynamicOps<T> ops;
    private final T value;

    public Dynamic(DynamicOps<T> ops, T value) { this.ops = ops; this.value = value == null ? ops.empty() : value; }

    public DynamicOps<T> getOps() { return ops; }
    public T getValue() { return value; }
    public <U> Dynamic<U> convert(DynamicOps<U> out) { return new Dynamic<>(out, ops.convertTo(out, value)); }
    public <A> DataResult<A> read(Codec<A> codec) { return codec.parse(ops, value); }

    @Override public String toString() { return String.valueOf(value); }
}
