// Stand-in for DFU's DataResult: a value, or an error message with an optional partial value.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;
    private final Supplier<String> error;

    private DataResult(R value, Supplier<String> error) { this.value = value; this.error = error; }

    public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }
    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message); }
    public static <R> DataResult<R> error(Supplier<String> message, R partial) { return new DataResult<>(partial, message); }

    public boolean isSuccess() { return error == null; }
    public boolean isError() { return error != null; }
    public Optional<R> result() { return error == null ? Optional.ofNullable(value) : Optional.empty(); }
    public Optional<String> errorMessage() { return error == null ? Optional.empty() : Optional.of(error.get()); }
    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (error != null) onError.accept(error.get());
        return Optional.ofNullable(value);
    }
    public Optional<R> resultOrPartial() { return Optional.ofNullable(value); }
    public R getOrThrow() { return getOrThrow(IllegalStateException::new); }
    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (error != null) throw exception.apply(error.get());
        return value;
    }
    public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
        // A success that holds null skips f and stays a null success, while DFU's Success passes
        // null to f.
        return new DataResult<>(value == null ? null : f.apply(value), error);
    }
    public <T> DataResult<T> flatMap(Function<? super R, DataResult<T>> f) {
        if (value == null) return new DataResult<>(null, error);
        DataResult<T> next = f.apply(value);
        if (error == null) return next;
        Supplier<String> first = error;
        return new DataResult<>(next.value, next.error == null ? first : () -> first.get() + "; " + next.error.get());
    }
    public DataResult<R> mapError(Function<String, String> f) {
        return error == null ? this : new DataResult<>(value, () -> f.apply(error.get()));
    }

    @Override public String toString() { return error == null ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + error.get() + "']"; }
}
