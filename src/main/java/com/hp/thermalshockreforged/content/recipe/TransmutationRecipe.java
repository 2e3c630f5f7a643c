/*
 * Describes a recipe that maps any stack accepted by one ingredient to one result, decoded from
 * data by its codec. `find` scans the registered transmutation recipes in id order and returns the
 * first whose ingredient accepts the input.
 */
package com.hp.thermalshockreforged.content.recipe;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/** A vanilla recipe that transforms one ingredient into one result. */
public record TransmutationRecipe(Ingredient ingredient,
                                  ItemStackTemplate result) implements DataRecipe {
    public static final MapCodec<TransmutationRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Ingredient.CODEC.fieldOf("ingredient").forGetter(TransmutationRecipe::ingredient),
            ItemStackTemplate.CODEC.fieldOf("result").forGetter(TransmutationRecipe::result)
    ).apply(instance, TransmutationRecipe::new));

    /**
     * Empty input returns null without scanning. When ingredients overlap, the recipe whose id
     * sorts first wins, and null means nothing matched.
     */
    public static TransmutationRecipe find(Level level, ItemStack input) {
        if (input.isEmpty()) return null;
        for (RecipeHolder<TransmutationRecipe> recipe : RecipeContent.TRANSMUTATION.all(level))
            if (recipe.value().ingredient.test(input)) return recipe.value();
        return null;
    }

    /**
     * Creates a new stack from the template on each call.
     */
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result.create();
    }

    public RecipeSerializer<? extends DataRecipe> getSerializer() {
        return RecipeContent.TRANSMUTATION.serializer().get();
    }

    @Override
    public RecipeType<? extends DataRecipe> getType() {
        return RecipeContent.TRANSMUTATION.type().get();
    }
}
