// Stand-in for Minecraft's RecipeBookCategories: the vanilla recipe-book tabs.
package net.minecraft.world.item.crafting;

public final class RecipeBookCategories {
    public static final RecipeBookCategory CRAFTING_MISC = new RecipeBookCategory();

    private RecipeBookCategories() {}
}
