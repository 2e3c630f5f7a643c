// Stand-in for Minecraft's TagKey: a registry plus a tag id.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    /**
     * Unlike Minecraft, which interns tag keys, each call here builds a new instance.
     */
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) { return new TagKey<>(registry, location); }

    public boolean isFor(ResourceKey<? extends Registry<?>> registryKey) { return registry == registryKey; }

    @Override public String toString() { return "TagKey[" + registry.identifier() + " / " + location + "]"; }
}
