// Stand-in for Minecraft's EntityTypeTags: the vanilla EntityType<?> tags used.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;

public final class EntityTypeTags {
    public static final TagKey<EntityType<?>> UNDEAD = create("undead");

    private EntityTypeTags() {}

    private static TagKey<EntityType<?>> create(String path) { return TagKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(path)); }
}
