// Stand-in for Minecraft's ResourceKey: the id of a value within one registry (interned).
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;

public final class ResourceKey<T> {
    private static final ConcurrentHashMap<String, ResourceKey<?>> VALUES = new ConcurrentHashMap<>();
    private static final Identifier ROOT = Identifier.withDefaultNamespace("root");

    private final Identifier registry;
    private final Identifier identifier;

    private ResourceKey(Identifier registry, Identifier identifier) { this.registry = registry; this.identifier = identifier; }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> create(Identifier registry, Identifier id) {
        return (ResourceKey<T>) VALUES.computeIfAbsent(registry + " / " + id, k -> new ResourceKey<>(registry, id));
    }

    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier id) { return create(registry.identifier, id); }
    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier id) { return create(ROOT, id); }

    public static <T> Codec<ResourceKey<T>> codec(ResourceKey<? extends Registry<T>> registry) {
        return Identifier.CODEC.xmap(id -> create(registry, id), ResourceKey::identifier);
    }

    public Identifier identifier() { return identifier; }
    public Identifier registry() { return registry; }
    public boolean isFor(ResourceKey<? extends Registry<?>> registryKey) { return registry.equals(registryKey.identifier); }

    @SuppressWarnings("unchecked")
    public <E> Optional<ResourceKey<E>> cast(ResourceKey<? extends Registry<E>> registryKey) {
        return isFor(registryKey) ? Optional.of((ResourceKey<E>) this) : Optional.empty();
    }

    @Override public String toString() { return "ResourceKey[" + registry + " / " + identifier + "]"; }
}
