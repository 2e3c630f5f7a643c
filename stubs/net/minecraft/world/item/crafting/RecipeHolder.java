// Stand-in for Minecraft's RecipeHolder: a recipe with its id.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceKey;

public record RecipeHolder<T extends Recipe<?>>(ResourceKey<Recipe<?>> id, T value) {
    @Override public boolean equals(Object o) { return o instanceof RecipeHolder<?> h && h.id.equals(id); }

    @Override public int hashCode() { return id.hashCode(); }

    @Override public String toString() { return id.identifier().toString(); }
}
