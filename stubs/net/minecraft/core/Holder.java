// Stand-in for Minecraft's Holder: a value, registered (Reference, with key and tags) or direct.
package net.minecraft.core;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();
    Optional<ResourceKey<T>> unwrapKey();
    Stream<TagKey<T>> tags();

    default boolean isBound() { return true; }
    default boolean is(TagKey<T> tag) { return tags().anyMatch(tag::equals); }
    default boolean is(ResourceKey<T> key) { return unwrapKey().map(key::equals).orElse(false); }
    default boolean is(Identifier id) { return unwrapKey().map(k -> k.identifier().equals(id)).orElse(false); }
    default boolean is(Predicate<ResourceKey<T>> predicate) { return unwrapKey().map(predicate::test).orElse(false); }
    default boolean is(Holder<T> other) { return value() == other.value(); }
    default String getRegisteredName() { return unwrapKey().map(k -> k.identifier().toString()).orElse("[unregistered]"); }

    static <T> Holder<T> direct(T value) { return new Direct<>(value); }

    // A registry entry: its key always, its value and tags once bound by the registry.
    class Reference<T> implements Holder<T> {
        private final Registry<T> owner;
        private final ResourceKey<T> key;
        private T value;
        /**
         * Tags start empty, so a reference whose tags were never bound answers with no tags;
         * Minecraft's reference throws IllegalStateException instead.
         */
        private Set<TagKey<T>> tags = new HashSet<>();

        /**
         * Public and may take its value at once; Minecraft builds references only through its
         * stand-alone and intrusive factories.
         */
        public Reference(Registry<T> owner, ResourceKey<T> key, T value) { this.owner = owner; this.key = key; this.value = value; }

        public ResourceKey<T> key() { return key; }
        public Registry<T> owner() { return owner; }
        @Override public T value() {
            if (value == null) throw new IllegalStateException("Trying to access unbound value '" + key + "'");
            return value;
        }
        @Override public boolean isBound() { return value != null; }
        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.of(key); }
        @Override public Stream<TagKey<T>> tags() { return tags.stream(); }
        @Override public boolean is(TagKey<T> tag) { return tags.contains(tag); }
        @Override public boolean is(Holder<T> other) { return other == this || other.unwrapKey().map(key::equals).orElse(value == other.value()); }
        public void bindValue(T value) { this.value = value; }
        public void bindTags(Set<TagKey<T>> tags) { this.tags = new HashSet<>(tags); }

        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }

    record Direct<T>(T value) implements Holder<T> {
        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }
        @Override public Stream<TagKey<T>> tags() { return Stream.empty(); }
    }
}
