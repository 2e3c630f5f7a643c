// Stand-in for Minecraft's RegistryCodecs: a set of registry entries written as a list of ids.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import net.minecraft.resources.RegistryFixedCodec;
import net.minecraft.resources.ResourceKey;

public final class RegistryCodecs {
    private RegistryCodecs() {}

    public static <E> Codec<HolderSet<E>> homogeneousList(ResourceKey<? extends Registry<E>> registry) {
        return RegistryFixedCodec.create(registry).listOf().xmap(HolderSet::direct, HolderSet::contents);
    }
}
