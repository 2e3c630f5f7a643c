package com.hp.thermalshockreforged.content.recipe;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeBookCategories;
import net.minecraft.world.item.crafting.RecipeBookCategory;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * A mod process stored in the vanilla recipe map. The machines look recipes up through their own
 * find methods, so the vanilla crafting members below never match and never craft.
 */
public interface DataRecipe extends Recipe<RecipeInput> {
    @Override
    RecipeSerializer<? extends DataRecipe> getSerializer();

    @Override
    RecipeType<? extends DataRecipe> getType();

    @Override
    default boolean matches(RecipeInput input, Level level) {
        return false;
    }

    @Override
    default ItemStack assemble(RecipeInput input) {
        return ItemStack.EMPTY;
    }

    default boolean isSpecial() {
        return true;
    }

    default boolean showNotification() {
        return false;
    }

    default String group() {
        return "";
    }

    default PlacementInfo placementInfo() {
        return PlacementInfo.NOT_PLACEABLE;
    }

    default RecipeBookCategory recipeBookCategory() {
        return RecipeBookCategories.CRAFTING_MISC;
    }
}
