// Stand-in for Minecraft's MappedRegistry: the map-backed Registry (optionally with a default entry).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Identifier defaultId;
    private final Map<ResourceKey<T>, Holder.Reference<T>> byKey = new LinkedHashMap<>();
    private final Map<Identifier, Holder.Reference<T>> byId = new HashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<Holder.Reference<T>> byIndex = new ArrayList<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new LinkedHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this(key, null); }

    // A registry whose getValue/getKey fall back to the entry of defaultId.
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Identifier defaultId) { this.key = key; this.defaultId = defaultId; }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    /**
     * Registering a key a second time rebinds its holder to the new value, a value reused under a
     * second key makes getKey and getId answer for the newer key, and nothing is ever frozen here;
     * Minecraft's MappedRegistry throws an IllegalStateException for a duplicate key or a
     * duplicate value and refuses registration once the registry is frozen.
     */
    @Override public Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        Holder.Reference<T> holder = byKey.get(entryKey);
        if (holder == null) {
            holder = new Holder.Reference<>(this, entryKey, value);
            byKey.put(entryKey, holder);
            byId.put(entryKey.identifier(), holder);
            byIndex.add(holder);
        } else {
            if (holder.isBound()) byValue.remove(holder.value());
            holder.bindValue(value);
        }
        byValue.put(value, holder);
        return holder;
    }

    // A holder for a key that may be registered later (bound when it is).
    public Holder.Reference<T> getOrCreateHolder(ResourceKey<T> entryKey) {
        return byKey.computeIfAbsent(entryKey, k -> {
            Holder.Reference<T> holder = new Holder.Reference<>(this, k, null);
            byId.put(k.identifier(), holder);
            byIndex.add(holder);
            return holder;
        });
    }

    @Override public void bindTags(Map<TagKey<T>, List<Holder<T>>> newTags) {
        Map<Holder.Reference<T>, Set<TagKey<T>>> perHolder = new HashMap<>();
        tags.values().forEach(named -> named.bind(List.of()));
        newTags.forEach((tag, contents) -> {
            tags.computeIfAbsent(tag, HolderSet.Named::new).bind(contents);
            for (Holder<T> h : contents) if (h instanceof Holder.Reference<T> ref) perHolder.computeIfAbsent(ref, r -> new HashSet<>()).add(tag);
        });
        for (Holder.Reference<T> ref : byIndex) ref.bindTags(perHolder.getOrDefault(ref, Set.of()));
    }

    private Holder.Reference<T> bound(Holder.Reference<T> h) { return h != null && h.isBound() ? h : null; }
    private Holder.Reference<T> fallback() { return defaultId == null ? null : bound(byId.get(defaultId)); }

    @Override public Identifier getKey(T value) {
        Holder.Reference<T> h = byValue.get(value);
        return h != null ? h.key().identifier() : defaultId;
    }
    @Override public Optional<ResourceKey<T>> getResourceKey(T value) { return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key); }
    @Override public int getId(T value) { Holder.Reference<T> h = byValue.get(value); return h == null ? -1 : byIndex.indexOf(h); }
    @Override public T byId(int id) {
        Holder.Reference<T> h = id >= 0 && id < byIndex.size() ? bound(byIndex.get(id)) : fallback();
        return h == null ? null : h.value();
    }
    @Override public int size() { return byValue.size(); }

    @Override public T getValue(Identifier id) {
        Holder.Reference<T> h = bound(byId.get(id));
        if (h == null) h = fallback();
        return h == null ? null : h.value();
    }
    @Override public T getValue(ResourceKey<T> entryKey) { return getValue(entryKey.identifier()); }
    @Override public Optional<T> getOptional(Identifier id) { return Optional.ofNullable(bound(byId.get(id))).map(Holder.Reference::value); }
    @Override public Optional<T> getOptional(ResourceKey<T> entryKey) { return getOptional(entryKey.identifier()); }
    @Override public Optional<Holder.Reference<T>> get(Identifier id) { return Optional.ofNullable(bound(byId.get(id))); }
    @Override public Optional<Holder.Reference<T>> get(ResourceKey<T> entryKey) { return Optional.ofNullable(bound(byKey.get(entryKey))); }
    @Override public Optional<HolderSet.Named<T>> get(TagKey<T> tag) { return Optional.ofNullable(tags.get(tag)); }
    @Override public Set<Identifier> keySet() {
        return byIndex.stream().filter(Holder.Reference::isBound).map(h -> h.key().identifier()).collect(Collectors.toCollection(java.util.LinkedHashSet::new));
    }
    @Override public Set<ResourceKey<T>> registryKeySet() {
        return byIndex.stream().filter(Holder.Reference::isBound).map(Holder.Reference::key).collect(Collectors.toCollection(java.util.LinkedHashSet::new));
    }
    @Override public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Map<ResourceKey<T>, T> out = new LinkedHashMap<>();
        for (Holder.Reference<T> h : byIndex) if (h.isBound()) out.put(h.key(), h.value());
        return Collections.unmodifiableMap(out).entrySet();
    }
    @Override public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> h = byValue.get(value);
        return h != null ? h : Holder.direct(value);
    }
    @Override public Stream<Holder.Reference<T>> listElements() { return List.copyOf(byIndex).stream().filter(Holder.Reference::isBound); }
    @Override public Stream<HolderSet.Named<T>> listTags() { return List.copyOf(tags.values()).stream(); }
    @Override public Iterator<T> iterator() { return listElements().map(Holder.Reference::value).iterator(); }

    @Override public String toString() { return "Registry[" + key.identifier() + "]"; }
}
