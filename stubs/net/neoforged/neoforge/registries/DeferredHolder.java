// Stand-in for NeoForge's DeferredHolder: a holder for a registry entry by key, bound once the entry is registered.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;
    private Holder.Reference<R> holder;

    protected DeferredHolder(ResourceKey<R> key) { this.key = key; }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, Identifier id) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, id));
    }

    // The registry's holder for the key, looked up once the registry has the entry.
    private Holder.Reference<R> delegate() {
        if (holder == null) {
            Registry<R> registry = NeoForgeRegistries.byKey(ResourceKey.createRegistryKey(key.registry()));
            if (registry != null) holder = registry.get(key).orElse(null);
        }
        return holder;
    }

    @Override
    public R value() {
        Holder.Reference<R> h = delegate();
        if (h == null) throw new NullPointerException("Trying to access unbound value: " + key);
        return h.value();
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() { return (T) value(); }

    @Override
    public boolean isBound() { return delegate() != null && holder.isBound(); }

    public Identifier getId() { return key.identifier(); }

    public ResourceKey<R> getKey() { return key; }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() { return Optional.of(key); }

    @Override
    public Stream<TagKey<R>> tags() { return isBound() ? holder.tags() : Stream.empty(); }

    @Override
    public boolean is(TagKey<R> tag) { return isBound() && holder.is(tag); }

    @Override
    public boolean is(Holder<R> other) { return other.unwrapKey().map(key::equals).orElse(false); }

    @Override
    public boolean equals(Object obj) { return obj == this || obj instanceof Holder<?> h && h.unwrapKey().map(key::equals).orElse(false); }

    @Override
    public int hashCode() { return key.hashCode(); }

    @Override
    public String toString() { return "DeferredHolder{" + key + "}"; }
}
