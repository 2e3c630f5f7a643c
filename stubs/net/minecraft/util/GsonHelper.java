// Stand-in for Minecraft's GsonHelper: typed reads from gson objects.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import java.io.Reader;

public final class GsonHelper {
    private GsonHelper() {}

    public static JsonObject parse(Reader reader) {
        JsonElement e = JsonParser.parseReader(reader);
        if (!e.isJsonObject()) throw new JsonSyntaxException("Expected a JSON object, got " + e);
        return e.getAsJsonObject();
    }
    public static String getAsString(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonPrimitive()) throw new JsonSyntaxException("Missing " + key + ", expected to find a string");
        return e.getAsString();
    }
    public static JsonArray getAsJsonArray(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonArray()) throw new JsonSyntaxException("Missing " + key + ", expected to find a JsonArray");
        return e.getAsJsonArray();
    }
    /**
     * These three fallback reads skip Minecraft's type checks, so a string "5" reads as 5 here
     * where Minecraft throws JsonSyntaxException.
     */
    public static int getAsInt(JsonObject o, String key, int fallback) { return o.has(key) ? o.get(key).getAsInt() : fallback; }
    public static float getAsFloat(JsonObject o, String key, float fallback) { return o.has(key) ? o.get(key).getAsFloat() : fallback; }
    public static boolean getAsBoolean(JsonObject o, String key, boolean fallback) { return o.has(key) ? o.get(key).getAsBoolean() : fallback; }
}
