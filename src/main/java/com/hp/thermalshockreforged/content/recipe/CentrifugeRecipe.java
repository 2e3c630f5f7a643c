/*
 * Defines a centrifuge recipe that is matched by position against three stacks: the first two
 * against the energy ingredients in order, and the third against the main ingredient. The codec
 * requires exactly two energy entries, and matches and accepts rely on that when they read energy
 * at indexes 0 and 1. find returns the first loaded recipe where all three tests pass. accepts
 * tells, for a single slot, whether any recipe could use a stack there.
 */
package com.hp.thermalshockreforged.content.recipe;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/** Two energy ingredients in fixed slots plus one ingredient in the third slot give a fixed result. */
public record CentrifugeRecipe(
        List<Ingredient> energy,
        Ingredient ingredient,
        ItemStackTemplate result
) implements DataRecipe {

    /**
     * The two-entry rule applies only when decoding. Code that builds the record directly must
     * also supply two entries, because matches and accepts index 0 and 1.
     */
    public static final MapCodec<CentrifugeRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ingredient.CODEC.listOf()
                    .validate(list -> list.size() == 2
                            ? DataResult.success(list)
                            : DataResult.error(() -> "Centrifuge needs exactly 2 energy ingredients"))
                    .fieldOf("energy").forGetter(CentrifugeRecipe::energy),
            Ingredient.CODEC.fieldOf("ingredient").forGetter(CentrifugeRecipe::ingredient),
            ItemStackTemplate.CODEC.fieldOf("result").forGetter(CentrifugeRecipe::result)
    ).apply(i, CentrifugeRecipe::new));

    public boolean matches(ItemStack orderA, ItemStack orderB, ItemStack input) {
        // Order matters: orderA is tested only against energy 0 and orderB only against energy 1,
        // so swapping the two stacks can make a recipe fail.
        return energy.get(0).test(orderA) && energy.get(1).test(orderB) && ingredient.test(input);
    }

    public static CentrifugeRecipe find(Level level, ItemStack orderA, ItemStack orderB, ItemStack input) {
        for (RecipeHolder<CentrifugeRecipe> holder : RecipeContent.CENTRIFUGE.all(level)) {
            if (holder.value().matches(orderA, orderB, input)) return holder.value();
        }
        return null;
    }

    /** Whether any recipe uses a stack as this slot's part. */
    public static boolean accepts(Level level, int slot, ItemStack stack) {
        // Slots 0 and 1 test their own energy entry and slot 2 tests the main ingredient; any
        // other slot number returns false. The check looks at one slot at a time, so true here
        // does not mean the full set of stacks forms a recipe.
        for (RecipeHolder<CentrifugeRecipe> holder : RecipeContent.CENTRIFUGE.all(level)) {
            CentrifugeRecipe recipe = holder.value();
            if (slot < 2 && recipe.energy.get(slot).test(stack)) return true;
            if (slot == 2 && recipe.ingredient.test(stack)) return true;
        }
        return false;
    }

    /**
     * Builds a fresh stack from the template on each call.
     */
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result.create();
    }

    public RecipeSerializer<? extends DataRecipe> getSerializer() {
        return RecipeContent.CENTRIFUGE.serializer().get();
    }

    @Override
    public RecipeType<? extends DataRecipe> getType() {
        return RecipeContent.CENTRIFUGE.type().get();
    }
}
