// Stand-in for DFU's JsonOps: DynamicOps over gson JsonElements.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * Unlike DFU's JsonOps, which returns gson's number as it is and reads true and false as 1 and 0,
 * this stub narrows a number by its text and reads any numeric string as a Double, so the string
 * "2.5" gives 2.5 and true fails as a number.
 */
public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {}

    @Override public JsonElement empty() { return JsonNull.INSTANCE; }
    @Override public JsonElement createNumeric(Number value) { return new JsonPrimitive(value); }
    @Override public JsonElement createBoolean(boolean value) { return new JsonPrimitive(value); }
    @Override public JsonElement createString(String value) { return new JsonPrimitive(value); }
    @Override public JsonElement createList(Stream<JsonElement> values) {
        JsonArray array = new JsonArray();
        values.forEach(array::add);
        return array;
    }
    @Override public JsonElement createMap(Map<String, JsonElement> fields) {
        JsonObject object = new JsonObject();
        fields.forEach(object::add);
        return object;
    }
    @Override public DataResult<Number> getNumberValue(JsonElement input) {
        if (input instanceof JsonPrimitive p && p.isNumber()) return DataResult.success(exact(p.getAsNumber()));
        if (input instanceof JsonPrimitive p && p.isString()) {
            try { return DataResult.success(Double.parseDouble(p.getAsString())); } catch (NumberFormatException ignored) {}
        }
        return DataResult.error(() -> "Not a number: " + input);
    }
    // Parsed JSON numbers become Integer, Long or Double by their text.
    private static Number exact(Number n) {
        if (n instanceof Integer || n instanceof Long || n instanceof Double || n instanceof Float || n instanceof Short || n instanceof Byte) return n;
        String text = n.toString();
        if (text.contains(".") || text.contains("e") || text.contains("E")) return Double.parseDouble(text);
        long l = Long.parseLong(text);
        return l == (int) l ? (Number) (int) l : (Number) l;
    }
    @Override public DataResult<Boolean> getBooleanValue(JsonElement input) {
        if (input instanceof JsonPrimitive p && p.isBoolean()) return DataResult.success(p.getAsBoolean());
        if (input instanceof JsonPrimitive p && p.isNumber()) return DataResult.success(p.getAsNumber().byteValue() != 0);
        return DataResult.error(() -> "Not a boolean: " + input);
    }
    @Override public DataResult<String> getStringValue(JsonElement input) {
        // A number fails here, where DFU's JsonOps gives back its text.
        if (input instanceof JsonPrimitive p && p.isString()) return DataResult.success(p.getAsString());
        return DataResult.error(() -> "Not a string: " + input);
    }
    @Override public DataResult<Stream<JsonElement>> getStream(JsonElement input) {
        if (input instanceof JsonArray a) return DataResult.success(StreamSupport.stream(a.spliterator(), false));
        return DataResult.error(() -> "Not a list: " + input);
    }
    @Override public DataResult<Map<String, JsonElement>> getMapEntries(JsonElement input) {
        if (!(input instanceof JsonObject o)) return DataResult.error(() -> "Not a map: " + input);
        Map<String, JsonElement> map = new LinkedHashMap<>();
        o.entrySet().forEach(e -> map.put(e.getKey(), e.getValue()));
        return DataResult.success(map);
    }
    @Override public String toString() { return "JSON"; }
}
