// Stand-in for Minecraft's RecipeType: a registered recipe kind.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.Identifier;

public interface RecipeType<T extends Recipe<?>> {
    static <T extends Recipe<?>> RecipeType<T> simple(Identifier id) {
        return new RecipeType<>() {
            @Override public String toString() { return id.toString(); }
        };
    }
}
