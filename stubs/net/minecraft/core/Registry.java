// Stand-in for Minecraft's Registry: ids, keys, holders and tags of one kind of value.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Registry<T> extends HolderLookup.RegistryLookup<T>, IdMap<T> {
    @Override ResourceKey<? extends Registry<T>> key();

    // Adds (or rebinds) an entry, giving its holder.
    Holder.Reference<T> register(ResourceKey<T> key, T value);
    // Replaces all tags of this registry with the given contents.
    void bindTags(Map<TagKey<T>, List<Holder<T>>> tags);

    Identifier getKey(T value);
    Optional<ResourceKey<T>> getResourceKey(T value);
    T getValue(Identifier id);
    T getValue(ResourceKey<T> key);
    Optional<Holder.Reference<T>> get(Identifier id);
    Set<Identifier> keySet();
    Set<ResourceKey<T>> registryKeySet();
    Set<Map.Entry<ResourceKey<T>, T>> entrySet();
    Holder<T> wrapAsHolder(T value);

    default Optional<T> getOptional(Identifier id) { return Optional.ofNullable(getValue(id)); }
    default Optional<T> getOptional(ResourceKey<T> key) { return Optional.ofNullable(getValue(key)); }
    default boolean containsKey(Identifier id) { return keySet().contains(id); }
    default boolean containsKey(ResourceKey<T> key) { return registryKeySet().contains(key); }
    default Stream<T> stream() { return listElements().map(Holder.Reference::value); }
    default Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) { return get(tag).<Iterable<Holder<T>>>map(s -> s.contents()).orElse(List.of()); }

    default Codec<T> byNameCodec() {
        return Identifier.CODEC.comapFlatMap(id -> {
            T value = get(id).map(Holder.Reference::value).orElse(null);
            return value != null ? DataResult.success(value) : DataResult.error(() -> "Unknown registry key in " + key().identifier() + ": " + id);
        }, this::getKey);
    }

    /**
     * A holder with no key is written here by looking up its value's id, whereas Minecraft's codec
     * fails on any holder that is not a registry reference.
     */
    default Codec<Holder<T>> holderByNameCodec() {
        return Identifier.CODEC.comapFlatMap(id -> get(id).<DataResult<Holder<T>>>map(DataResult::success)
                .orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + key().identifier() + ": " + id)),
            holder -> holder.unwrapKey().map(ResourceKey::identifier).orElseGet(() -> getKey(holder.value())));
    }

    @SuppressWarnings("unchecked")
    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.register(key, value);
        return value;
    }
    @SuppressWarnings("unchecked")
    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        return register(registry, ResourceKey.create(registry.key(), id), value);
    }
    static <V, T extends V> T register(Registry<V> registry, String id, T value) { return register(registry, Identifier.parse(id), value); }
    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceKey<T> key, T value) { return registry.register(key, value); }
    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) { return registry.register(ResourceKey.create(registry.key(), id), value); }
}
