// Stand-in for NeoForge's NeoForgeRegistries: NeoForge's own registries (attachment types, fluid types) and their keys.
package net.neoforged.neoforge.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.fluids.FluidType;

public final class NeoForgeRegistries {
    public static final class Keys {
        public static final ResourceKey<Registry<AttachmentType<?>>> ATTACHMENT_TYPES = ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("neoforge", "attachment_types"));
        public static final ResourceKey<Registry<FluidType>> FLUID_TYPES = ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("neoforge", "fluid_type"));
        public static final ResourceKey<Registry<BiomeModifier>> BIOME_MODIFIERS = ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("neoforge", "biome_modifier"));

        private Keys() {}
    }

    /**
     * Only these two registries are built here, while NeoForge's class also holds others, such as
     * those for entity data serializers, global loot modifier serializers and ingredient types.
     */
    public static final Registry<AttachmentType<?>> ATTACHMENT_TYPES = add(new MappedRegistry<>(Keys.ATTACHMENT_TYPES));
    public static final Registry<FluidType> FLUID_TYPES = add(new MappedRegistry<>(Keys.FLUID_TYPES));

    private NeoForgeRegistries() {}

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> Registry<T> add(Registry<T> registry) {
        Registry.register((Registry) BuiltInRegistries.REGISTRY, registry.key().identifier(), registry);
        return registry;
    }

    // The registry (built-in or NeoForge's) for a registry key, or null.
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) BuiltInRegistries.REGISTRY.getValue(key.identifier());
    }
}
