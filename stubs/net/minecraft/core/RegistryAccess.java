// Stand-in for Minecraft's RegistryAccess: a set of registries by key.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    <T> Optional<Registry<T>> lookup(ResourceKey<? extends Registry<? extends T>> key);
    Stream<Registry<?>> registries();

    @Override default <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>lookup(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key.identifier()));
    }

    // Registries given here first, then the built-in (static) ones.
    static RegistryAccess of(Iterable<? extends Registry<?>> registries) {
        Map<ResourceKey<?>, Registry<?>> map = new LinkedHashMap<>();
        for (Registry<?> r : registries) map.put(r.key(), r);
        return new RegistryAccess() {
            @SuppressWarnings("unchecked")
            @Override public <T> Optional<Registry<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
                Registry<?> r = map.get(key);
                if (r == null) r = BuiltInRegistries.REGISTRY.getValue(key.identifier());
                return Optional.ofNullable((Registry<T>) r);
            }
            @Override public Stream<Registry<?>> registries() {
                Map<ResourceKey<?>, Registry<?>> all = new LinkedHashMap<>(map);
                BuiltInRegistries.REGISTRY.forEach(r -> all.putIfAbsent(r.key(), r));
                return all.values().stream();
            }
        };
    }
}
