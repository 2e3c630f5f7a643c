// Stand-in for Minecraft's PotionBrewing: the brewing stand's potion mixes (plus NeoForge's item-to-item recipes).
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public final class PotionBrewing {
    public static final PotionBrewing EMPTY = new PotionBrewing(List.of(), List.of());

    private final List<Mix> potionMixes;
    private final List<ItemRecipe> recipes;

    private PotionBrewing(List<Mix> potionMixes, List<ItemRecipe> recipes) {
        this.potionMixes = List.copyOf(potionMixes);
        this.recipes = List.copyOf(recipes);
    }

    public boolean isIngredient(ItemStack stack) {
        for (Mix mix : potionMixes) if (stack.is(mix.ingredient)) return true;
        for (ItemRecipe recipe : recipes) if (recipe.ingredient.test(stack)) return true;
        return false;
    }

    public boolean hasMix(ItemStack input, ItemStack ingredient) { return !mix(ingredient, input).isEmpty(); }

    // The brewed stack, or EMPTY when nothing brews from these two.
    public ItemStack mix(ItemStack ingredient, ItemStack input) {
        if (input.isEmpty() || ingredient.isEmpty()) return ItemStack.EMPTY;
        for (ItemRecipe recipe : recipes)
            if (recipe.input.test(input) && recipe.ingredient.test(ingredient)) return recipe.output.copy();
        var contents = input.get(DataComponents.POTION_CONTENTS);
        if (contents == null) return ItemStack.EMPTY;
        // Only potion mixes are tried; Minecraft also has container mixes, such as gunpowder
        // turning a potion into a splash potion.
        for (Mix mix : potionMixes) {
            if (contents.is(mix.from) && ingredient.is(mix.ingredient)) {
                ItemStack result = input.copyWithCount(1);
                result.set(DataComponents.POTION_CONTENTS, new PotionContents(mix.to));
                return result;
            }
        }
        // When nothing matches, Minecraft's mix returns the input unchanged rather than EMPTY.
        return ItemStack.EMPTY;
    }

    private record Mix(Holder<Potion> from, Item ingredient, Holder<Potion> to) {}

    private record ItemRecipe(Ingredient input, Ingredient ingredient, ItemStack output) {}

    public static final class Builder {
        private final List<Mix> potionMixes = new ArrayList<>();
        private final List<ItemRecipe> recipes = new ArrayList<>();

        public Builder() {}

        public void addMix(Holder<Potion> from, Item ingredient, Holder<Potion> to) { potionMixes.add(new Mix(from, ingredient, to)); }

        public void addRecipe(Ingredient input, Ingredient ingredient, ItemStack output) { recipes.add(new ItemRecipe(input, ingredient, output.copy())); }

        public PotionBrewing build() { return new PotionBrewing(potionMixes, recipes); }
    }
}
