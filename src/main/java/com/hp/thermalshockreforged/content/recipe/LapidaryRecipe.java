/*
 * Defines a lapidary recipe whose single ingredient yields either a fixed result stack or a loot
 * table key, along with one sound, two probabilities between 0 and 1, and an optional advancement
 * id. After decoding, the map codec checks that exactly one of loot_table and result is present,
 * so data with both or with neither is rejected. find returns the first loaded recipe that accepts
 * a non-empty stack, and getResultItem reflects only the fixed-result form.
 */
package com.hp.thermalshockreforged.content.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * One bench operation: a single input becomes either a fixed result or a loot table roll,
 * never both. Carries the sound, the extra roll and springling chances, and an optional
 * advancement.
 */
public record LapidaryRecipe(
        Ingredient ingredient,
        Optional<ResourceKey<LootTable>> lootTable,
        Optional<ItemStackTemplate> result,
        RecipeSound sound,
        float extraRollChance,
        float springlingChance,
        Optional<Identifier> advancement
) implements DataRecipe {

    /**
     * Both chances default to 0 when absent and must fall between 0 and 1. The final validate step
     * runs on the assembled record, so data with neither loot_table nor result decodes every field
     * and then fails as a whole.
     */
    public static final MapCodec<LapidaryRecipe> CODEC = RecordCodecBuilder.<LapidaryRecipe>mapCodec(i -> i.group(
            Ingredient.CODEC.fieldOf("ingredient").forGetter(LapidaryRecipe::ingredient),
            ResourceKey.codec(Registries.LOOT_TABLE).optionalFieldOf("loot_table").forGetter(LapidaryRecipe::lootTable),
            ItemStackTemplate.CODEC.optionalFieldOf("result").forGetter(LapidaryRecipe::result),
            RecipeSound.CODEC.fieldOf("sound").forGetter(LapidaryRecipe::sound),
            Codec.floatRange(0, 1).optionalFieldOf("extra_roll_chance", 0F).forGetter(LapidaryRecipe::extraRollChance),
            Codec.floatRange(0, 1).optionalFieldOf("springling_chance", 0F).forGetter(LapidaryRecipe::springlingChance),
            Identifier.CODEC.optionalFieldOf("advancement").forGetter(LapidaryRecipe::advancement)
    ).apply(i, LapidaryRecipe::new)).validate(recipe -> recipe.lootTable.isPresent() != recipe.result.isPresent()
            ? DataResult.success(recipe)
            : DataResult.error(() -> "Lapidary recipe needs exactly one of loot_table or result"));

    /**
     * An empty stack returns null without scanning. Otherwise the first recipe in list order whose
     * ingredient accepts the stack wins, even if a later one would also accept it.
     */
    public static LapidaryRecipe find(Level level, ItemStack stack) {
        if (stack.isEmpty()) return null;
        for (RecipeHolder<LapidaryRecipe> holder : RecipeContent.LAPIDARY.all(level)) {
            if (holder.value().ingredient.test(stack)) return holder.value();
        }
        return null;
    }

    public ItemStack getResultItem(HolderLookup.Provider registries) {
        // Loot-table recipes report ItemStack.EMPTY here because they carry no fixed stack. Result
        // recipes get a fresh stack on each call.
        return result.map(ItemStackTemplate::create).orElse(ItemStack.EMPTY);
    }

    /**
     * Serializer and type both come from the LAPIDARY registration and are resolved on each call.
     */
    public RecipeSerializer<? extends DataRecipe> getSerializer() {
        return RecipeContent.LAPIDARY.serializer().get();
    }

    @Override
    public RecipeType<? extends DataRecipe> getType() {
        return RecipeContent.LAPIDARY.type().get();
    }
}
