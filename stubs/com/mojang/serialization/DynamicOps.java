// Stand-in for DFU's DynamicOps: the primitives of one data format (JSON, NBT...).
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Map keys are plain Strings here, while in DFU they are values of type T; and convertTo is
 * abstract in DFU, each ops class giving its own, where this stub has one default that rebuilds a
 * value by its shape.
 */
public interface DynamicOps<T> {
    T empty();
    T createNumeric(Number value);
    T createBoolean(boolean value);
    T createString(String value);
    T createList(Stream<T> values);
    T createMap(Map<String, T> fields);
    DataResult<Number> getNumberValue(T input);
    DataResult<Boolean> getBooleanValue(T input);
    DataResult<String> getStringValue(T input);
    DataResult<Stream<T>> getStream(T input);
    // The fields of a map value, in order.
    DataResult<Map<String, T>> getMapEntries(T input);

    default T createInt(int value) { return createNumeric(value); }
    default T createLong(long value) { return createNumeric(value); }
    default T createFloat(float value) { return createNumeric(value); }
    default T createDouble(double value) { return createNumeric(value); }
    default T createByte(byte value) { return createNumeric(value); }
    default T createShort(short value) { return createNumeric(value); }
    default DataResult<MapLike<T>> getMap(T input) { return getMapEntries(input).map(MapLike::of); }
    default T emptyMap() { return createMap(Map.of()); }

    // Converts a value of this format into another format, by its shape.
    default <U> U convertTo(DynamicOps<U> out, T input) {
        if (input == null || input.equals(empty())) return out.empty();
        DataResult<Map<String, T>> map = getMapEntries(input);
        if (map.isSuccess()) {
            Map<String, U> fields = new LinkedHashMap<>();
            map.getOrThrow().forEach((k, v) -> fields.put(k, convertTo(out, v)));
            return out.createMap(fields);
        }
        DataResult<Stream<T>> list = getStream(input);
        if (list.isSuccess()) {
            List<U> values = list.getOrThrow().map(v -> convertTo(out, v)).toList();
            return out.createList(values.stream());
        }
        DataResult<String> string = getStringValue(input);
        if (string.isSuccess()) return out.createString(string.getOrThrow());
        DataResult<Number> number = getNumberValue(input);
        if (number.isSuccess()) {
            Number n = number.getOrThrow();
            if (n instanceof Integer i) return out.createInt(i);
            if (n instanceof Long l) return out.createLong(l);
            if (n instanceof Float f) return out.createFloat(f);
            if (n instanceof Double d) return out.createDouble(d);
            if (n instanceof Byte b) return out.createByte(b);
            if (n instanceof Short s) return out.createShort(s);
            return out.createNumeric(n);
        }
        DataResult<Boolean> bool = getBooleanValue(input);
        if (bool.isSuccess()) return out.createBoolean(bool.getOrThrow());
        return out.empty();
    }
}
