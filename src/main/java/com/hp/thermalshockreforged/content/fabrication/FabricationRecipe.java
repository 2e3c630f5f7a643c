/*
 * Defines a shapeless recipe that turns a list of material stacks plus one energy stack into a
 * result. Costs are summed per item at construction, removalPlan works out how much to take from
 * each input slot, and matches only asks whether such a plan exists. Input places the energy stack
 * after the materials, so index materials.size() addresses energy. The serializer enforces 1 to 64
 * material entries and counts of 1 to 4096, and the constructors check these limits again for
 * every construction path.
 */
package com.hp.thermalshockreforged.content.fabrication;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeBookCategory;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public final class FabricationRecipe implements Recipe<FabricationRecipe.Input> {

    /**
     * One requirement: an item and how many of it a single craft consumes.
     */
    public record Cost(Holder<Item> item, int count) {
        public static final Codec<Cost> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Item.CODEC.fieldOf("item").forGetter(Cost::item),
                Codec.intRange(1, 4096).fieldOf("count").forGetter(Cost::count)
        ).apply(instance, Cost::new));
        public static final StreamCodec<RegistryFriendlyByteBuf, Cost> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.holderRegistry(Registries.ITEM), Cost::item,
                ByteBufCodecs.VAR_INT, Cost::count,
                Cost::new);

        public Cost {
            // Runs for every path, including stream decoding, where VAR_INT applies no range check
            // of its own.
            if (item.value() == Items.AIR || count < 1 || count > 4096) {
                throw new IllegalArgumentException("Invalid fabrication cost");
            }
        }

        public boolean matches(ItemStack stack) {
            // Surplus is allowed: a cost of 4 iron matches a stack of 6 iron.
            return stack.is(item.value()) && stack.getCount() >= count;
        }
    }

    public record Input(List<ItemStack> materials, ItemStack energy) implements RecipeInput {
        public Input {
            // Copying means later changes to the caller's list do not change this input.
            materials = List.copyOf(materials);
        }

        @Override
        public ItemStack getItem(int index) {
            // Material indices run from 0 to size-1 and the next index is energy. With 3
            // materials, index 3 returns the energy stack.
            return index == materials.size() ? energy : materials.get(index);
        }

        @Override
        public int size() {
            // One extra slot for the energy stack.
            return materials.size() + 1;
        }
    }

    private final List<Cost> materials;
    private final Cost energy;
    private final ItemStackTemplate result;
    /**
     * Required count per distinct item, merged from every material entry.
     */
    private final Map<Item, Integer> totals;

    public FabricationRecipe(List<Cost> materials, Cost energy, ItemStackTemplate result) {
        // Energy needs no check here because the Cost constructor already validated it.
        if (materials.isEmpty() || materials.size() > 64
                || result.item().value() == Items.AIR || result.count() < 1) {
            throw new IllegalArgumentException("Invalid fabrication recipe");
        }
        this.materials = List.copyOf(materials);
        this.energy = energy;
        this.result = result;
        LinkedHashMap<Item, Integer> counts = new LinkedHashMap<>();
        // Duplicate entries add up: 2 iron plus 3 iron gives a total of 5 iron.
        for (Cost cost : materials) counts.merge(cost.item().value(), cost.count(), Integer::sum);
        // Iteration order of the copy is unspecified, which does not matter here because each
        // item's slots are matched independently of the others.
        totals = Map.copyOf(counts);
    }

    // Amount to take from each material slot, or null when the inputs do not cover the costs
    public int[] removalPlan(Input input) {
        // Checking the energy stack first avoids scanning the materials when the energy is short.
        if (!energy.matches(input.energy())) return null;
        // One entry per material slot; slots that give nothing stay 0.
        int[] plan = new int[input.materials().size()];
        for (Map.Entry<Item, Integer> cost : totals.entrySet()) {
            int remaining = cost.getValue();
            // Takes greedily from the lowest slots first. For a cost of 5 iron with slots [3 iron,
            // dirt, 4 iron], the plan is [3, 0, 2].
            for (int slot = 0; slot < plan.length && remaining > 0; slot++) {
                ItemStack stack = input.materials().get(slot);
                if (stack.is(cost.getKey())) {
                    int take = Math.min(remaining, stack.getCount());
                    plan[slot] = take;
                    remaining -= take;
                }
            }
            // Not enough of this item across all slots, so the recipe cannot be crafted.
            if (remaining > 0) return null;
        }
        return plan;
    }

    /**
     * Energy is not part of the removal plan; callers take this count from the energy stack
     * separately.
     */
    public int energyCount() {
        return energy.count();
    }

    public ItemStack result() {
        // Builds a new stack on each call, so callers may modify what they receive.
        return result.create();
    }

    public List<Cost> materials() {
        return materials;
    }

    public Cost energy() {
        return energy;
    }

    @Override public boolean matches(Input input, Level level) { return removalPlan(input) != null; }
    @Override public ItemStack assemble(Input input) { return result.create(); }
    public boolean canCraftInDimensions(int width, int height) { return false; }
    public boolean isSpecial() { return true; }
    public boolean showNotification() { return false; }
    public boolean isIncomplete() { return false; }
    public RecipeSerializer<? extends Recipe<Input>> getSerializer() { return FabricationContent.SERIALIZER.get(); }
    @Override public RecipeType<? extends Recipe<Input>> getType() { return FabricationContent.TYPE.get(); }
    /**
     * Nothing is returned to the player; the size includes the energy slot.
     */
    public NonNullList<ItemStack> getRemainingItems(Input input) { return NonNullList.withSize(input.size(), ItemStack.EMPTY); }
    public NonNullList<Ingredient> getIngredients() {
        NonNullList<Ingredient> ingredients = NonNullList.create();
        // One ingredient per cost entry with counts dropped, so duplicate entries appear twice.
        for (Cost cost : materials) ingredients.add(Ingredient.of(cost.item().value()));
        return ingredients;
    }
    public String group() { return ""; }
    public PlacementInfo placementInfo() { return PlacementInfo.NOT_PLACEABLE; }
    public RecipeBookCategory recipeBookCategory() { return new RecipeBookCategory(); }

    public static final class Serializer {
        /**
         * Rejects an empty or oversized list as a decode error instead of letting the constructor
         * throw.
         */
        private static final Codec<List<Cost>> MATERIALS_CODEC = Cost.CODEC.listOf().validate(costs ->
                costs.isEmpty() || costs.size() > 64
                        ? DataResult.error(() -> "Fabrication needs 1 to 64 material entries")
                        : DataResult.success(costs));
        private static final MapCodec<FabricationRecipe> CODEC = RecordCodecBuilder.mapCodec(instance ->
                instance.group(
                        MATERIALS_CODEC.fieldOf("materials").forGetter(r -> r.materials),
                        Cost.CODEC.fieldOf("energy").forGetter(r -> r.energy),
                        ItemStackTemplate.CODEC.fieldOf("result").forGetter(r -> r.result)
                ).apply(instance, FabricationRecipe::new));
        private static final StreamCodec<RegistryFriendlyByteBuf, FabricationRecipe> STREAM_CODEC = StreamCodec.composite(
                Cost.STREAM_CODEC.apply(ByteBufCodecs.list(64)), r -> r.materials,
                Cost.STREAM_CODEC, r -> r.energy,
                ItemStackTemplate.STREAM_CODEC, r -> r.result,
                FabricationRecipe::new);
        public static final RecipeSerializer<FabricationRecipe> INSTANCE =
                new RecipeSerializer<>(CODEC, STREAM_CODEC);
    }
}
