// Stand-in for FML's EnumProxy: an enum constant a mod adds through its META-INF/enumextensions.json, made on first use.
package net.neoforged.fml.common.asm.enumextension;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.List;
import org.jspecify.annotations.Nullable;

public final class EnumProxy<T extends Enum<T>> {
    private final Class<T> enumClass;
    private final List<Object> parameters;
    private @Nullable T value;

    public EnumProxy(Class<T> enumClass, Object... parameters) { this.enumClass = enumClass; this.parameters = List.of(parameters); }

    // The constant is named by the extensions entry whose parameters point at this proxy; its ordinal follows the enum's own constants.
    public synchronized T getValue() {
        if (value == null) {
            try {
                var base = Enum.class.getDeclaredConstructor(String.class, int.class);
                var ctor = sun.reflect.ReflectionFactory.getReflectionFactory().newConstructorForSerialization(enumClass, base);
                // Only Enum's constructor runs, so the parameters are ignored and the enum's
                // fields keep their default values. The constant is also not added to values(), so
                // all proxies of one enum share an ordinal. FML instead adds the constant to the
                // enum, built by the enum's constructor from these parameters.
                value = enumClass.cast(ctor.newInstance(name(), enumClass.getEnumConstants().length));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not extend " + enumClass.getName(), e);
            }
        }
        return value;
    }

    private String name() throws ReflectiveOperationException {
        try {
            Enumeration<URL> files = Thread.currentThread().getContextClassLoader().getResources("META-INF/enumextensions.json");
            while (files.hasMoreElements()) {
                try (var reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    for (JsonElement element : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("entries")) {
                        JsonObject entry = element.getAsJsonObject();
                        if (!entry.get("enum").getAsString().replace('/', '.').replace('$', '.').equals(enumClass.getCanonicalName())
                                || !entry.has("parameters") || !entry.get("parameters").isJsonObject()) continue;
                        JsonObject owner = entry.getAsJsonObject("parameters");
                        Field field = Class.forName(owner.get("class").getAsString().replace('/', '.')).getDeclaredField(owner.get("field").getAsString());
                        field.setAccessible(true);
                        if (field.get(null) == this) return entry.get("name").getAsString();
                    }
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Could not read META-INF/enumextensions.json", e);
        }
        throw new IllegalStateException("No enum extension entry names this proxy of " + enumClass.getName());
    }
}
