// Stand-in for NeoForge's ModConfigSpec: typed config values with defaults and ranges, read from and written to a TOML file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;
import java.util.function.IntSupplier;
import java.util.function.LongSupplier;
import java.util.function.Supplier;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private Path file;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        for (ConfigValue<?> value : values) value.spec = this;
    }

    public boolean isLoaded() { return loaded; }

    // Reads the file (when present), keeps valid values, corrects the rest to defaults or range bounds, and rewrites the file if anything was missing or corrected.
    public void load(Path file) {
        this.file = file;
        boolean dirty = !Files.exists(file);
        CommentedConfig read = null;
        if (!dirty) {
            try (Reader reader = Files.newBufferedReader(file)) {
                read = new TomlParser().parse(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        for (ConfigValue<?> value : values) {
            Object raw = read == null ? null : read.get(value.path);
            dirty |= !value.accept(raw);
        }
        loaded = true;
        if (dirty) save();
    }

    public void save() {
        if (file == null) return;
        CommentedConfig out = TomlFormat.newConfig();
        for (ConfigValue<?> value : values) {
            Object stored = value.value instanceof Enum<?> e ? e.name() : value.value;
            out.set(value.path, stored);
            if (value.comment != null) out.setComment(value.path, value.comment);
        }
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file)) {
                new TomlWriter().write(out, writer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<String> prefix = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        /**
         * The key is dropped in this stub, unlike NeoForge, whose builder keeps it as the
         * translation key of the next value defined, for its config screen.
         */
        public Builder translation(String key) { return this; }

        public Builder push(String path) {
            prefix.addAll(Arrays.asList(path.split("\\.")));
            return this;
        }

        public Builder push(List<String> path) {
            prefix.addAll(path);
            return this;
        }

        public Builder pop() { return pop(1); }

        /**
         * Popping more levels than were pushed fails here with the IndexOutOfBoundsException from
         * List.remove, whereas NeoForge's builder checks the count first and throws
         * IllegalArgumentException.
         */
        public Builder pop(int count) {
            for (int i = 0; i < count; i++) prefix.remove(prefix.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value, String path) {
            List<String> full = new ArrayList<>(prefix);
            full.addAll(Arrays.asList(path.split("\\.")));
            value.path = full;
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(defaultValue, defaultValue.getClass()), path);
        }

        public BooleanValue define(String path, boolean defaultValue) { return add(new BooleanValue(defaultValue), path); }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(defaultValue, min, max), path);
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            return add(new LongValue(defaultValue, min, max), path);
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(defaultValue, min, max), path);
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return add(new EnumValue<>(defaultValue), path);
        }

        public ModConfigSpec build() { return new ModConfigSpec(List.copyOf(values)); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final T defaultValue;
        private final Class<?> type;
        List<String> path;
        String comment;
        ModConfigSpec spec;
        T value;

        ConfigValue(T defaultValue, Class<?> type) {
            this.defaultValue = defaultValue;
            this.type = type;
            this.value = defaultValue;
        }

        public T getDefault() { return defaultValue; }

        @Override
        public T get() {
            if (spec == null || !spec.loaded) throw new IllegalStateException("Cannot get config value " + String.join(".", path) + " before the config is loaded");
            return value;
        }

        public void set(T value) {
            this.value = value;
        }

        public void save() {
            if (spec != null) spec.save();
        }

        // Converts a value read from the file; null when it is missing or of the wrong type.
        @SuppressWarnings("unchecked")
        protected T convert(Object raw) {
            return type.isInstance(raw) ? (T) raw : null;
        }

        // Takes raw as the value when valid; returns false when the default or a corrected value was used instead.
        boolean accept(Object raw) {
            T converted = raw == null ? null : convert(raw);
            value = converted == null ? defaultValue : converted;
            if (converted instanceof Number a && raw instanceof Number b) return a.doubleValue() == b.doubleValue();
            return converted instanceof Enum<?> || converted != null && converted.equals(raw);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> implements BooleanSupplier {
        BooleanValue(boolean defaultValue) { super(defaultValue, Boolean.class); }

        @Override
        public boolean getAsBoolean() { return get(); }
    }

    public static class IntValue extends ConfigValue<Integer> implements IntSupplier {
        private final int min, max;

        IntValue(int defaultValue, int min, int max) {
            super(defaultValue, Integer.class);
            this.min = min;
            this.max = max;
        }

        @Override
        protected Integer convert(Object raw) {
            if (!(raw instanceof Number n) || n.doubleValue() != Math.rint(n.doubleValue())) return null;
            return (int) Math.max(min, Math.min(max, n.longValue()));
        }

        @Override
        public int getAsInt() { return get(); }
    }

    public static class LongValue extends ConfigValue<Long> implements LongSupplier {
        private final long min, max;

        LongValue(long defaultValue, long min, long max) {
            super(defaultValue, Long.class);
            this.min = min;
            this.max = max;
        }

        @Override
        protected Long convert(Object raw) {
            if (!(raw instanceof Number n) || n.doubleValue() != Math.rint(n.doubleValue())) return null;
            return Math.max(min, Math.min(max, n.longValue()));
        }

        @Override
        public long getAsLong() { return get(); }
    }

    public static class DoubleValue extends ConfigValue<Double> implements DoubleSupplier {
        private final double min, max;

        DoubleValue(double defaultValue, double min, double max) {
            super(defaultValue, Double.class);
            this.min = min;
            this.max = max;
        }

        @Override
        protected Double convert(Object raw) {
            if (!(raw instanceof Number n) || Double.isNaN(n.doubleValue())) return null;
            return Math.max(min, Math.min(max, n.doubleValue()));
        }

        @Override
        public double getAsDouble() { return get(); }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(T defaultValue) { super(defaultValue, defaultValue.getDeclaringClass()); }

        @Override
        protected T convert(Object raw) {
            for (T constant : getDefault().getDeclaringClass().getEnumConstants()) {
                if (constant.name().equalsIgnoreCase(String.valueOf(raw))) return constant;
            }
            return null;
        }
    }
}
