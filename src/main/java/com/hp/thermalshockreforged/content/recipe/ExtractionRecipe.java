/*
 * Describes an extraction recipe: an ingredient test plus a bundle of effect data made of a level
 * count, optional experience, chance-based outputs, an optional advancement id, sounds and an
 * optional particle block. Apart from the codecs, only find acts on this data here. Applying the
 * levels, outputs and sounds is up to the code that reads the fields. find skips empty stacks and
 * returns the first loaded recipe whose ingredient accepts the stack.
 */
package com.hp.thermalshockreforged.content.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.valueproviders.ConstantInt;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.util.valueproviders.IntProviders;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * Extraction of an ingredient: levels, optional experience, rolled outputs, an optional
 * advancement, sounds and an optional particle block.
 */
public record ExtractionRecipe(
        Ingredient ingredient,
        int levels,
        Optional<Experience> experience,
        List<Output> outputs,
        Optional<Identifier> advancement,
        List<RecipeSound> sounds,
        Optional<Holder<Block>> particleBlock

) implements DataRecipe {

    public record Experience(int value, IntProvider orbs) {
        /**
         * The value must be at least 1. orbs must be a positive int provider and defaults to a
         * constant 1 when omitted.
         */
        public static final Codec<Experience> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.intRange(1, Integer.MAX_VALUE).fieldOf("value").forGetter(Experience::value),
                IntProviders.POSITIVE_CODEC.optionalFieldOf("orbs", ConstantInt.of(1)).forGetter(Experience::orbs)
        ).apply(i, Experience::new));
    }

    /** One output with a chance and a repeat count; a chance of 1 is guaranteed. */
    public record Output(ItemStackTemplate item, float chance, IntProvider repeat) {

        /**
         * chance defaults to 1, so an output with no chance given is guaranteed. repeat must be
         * positive and defaults to a constant 1.
         */
        public static final Codec<Output> CODEC = RecordCodecBuilder.create(i -> i.group(
                ItemStackTemplate.CODEC.fieldOf("item").forGetter(Output::item),
                Codec.floatRange(0, 1).optionalFieldOf("chance", 1F).forGetter(Output::chance),
                IntProviders.POSITIVE_CODEC.optionalFieldOf("repeat", ConstantInt.of(1)).forGetter(Output::repeat)
        ).apply(i, Output::new));

        public boolean guaranteed() {
            // Uses >= so a chance of exactly 1 counts as guaranteed. The codec keeps chance at
            // most 1, but a record built in code with a larger value also counts.
            return chance >= 1F;
        }
    }

    /**
     * Every field except ingredient is optional: levels defaults to 0, outputs and sounds to empty
     * lists, and the rest to empty Optionals. A recipe that gives only an ingredient is therefore
     * valid and carries no effects.
     */
    public static final MapCodec<ExtractionRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ingredient.CODEC.fieldOf("ingredient").forGetter(ExtractionRecipe::ingredient),
            Codec.intRange(0, Integer.MAX_VALUE).optionalFieldOf("levels", 0).forGetter(ExtractionRecipe::levels),
            Experience.CODEC.optionalFieldOf("experience").forGetter(ExtractionRecipe::experience),
            Output.CODEC.listOf().optionalFieldOf("outputs", List.of()).forGetter(ExtractionRecipe::outputs),
            Identifier.CODEC.optionalFieldOf("advancement").forGetter(ExtractionRecipe::advancement),
            RecipeSound.CODEC.listOf().optionalFieldOf("sounds", List.of()).forGetter(ExtractionRecipe::sounds),
            BuiltInRegistries.BLOCK.holderByNameCodec().optionalFieldOf("particle_block").forGetter(ExtractionRecipe::particleBlock)
    ).apply(i, ExtractionRecipe::new));

    public static ExtractionRecipe find(Level level, ItemStack stack) {
        // An empty stack returns null before any recipe is tried, so an ingredient that would
        // accept an empty stack never matches here.
        if (stack.isEmpty()) return null;
        for (RecipeHolder<ExtractionRecipe> holder : RecipeContent.EXTRACTION.all(level)) {
            if (holder.value().ingredient.test(stack)) return holder.value();
        }
        return null;
    }

    /**
     * Serializer and type both come from the EXTRACTION registration and are resolved on each
     * call.
     */
    public RecipeSerializer<? extends DataRecipe> getSerializer() {
        return RecipeContent.EXTRACTION.serializer().get();
    }

    @Override
    public RecipeType<? extends DataRecipe> getType() {
        return RecipeContent.EXTRACTION.type().get();
    }
}
