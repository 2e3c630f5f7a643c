/*
 * Defines a shapeless assembly recipe whose costs are item and count pairs, with a data codec and
 * a network stream codec that both cap the list at 8 entries. Matching and spending share one
 * routine: removalPlan totals the costs per item, then claims counts from container slots in index
 * order, and the resulting array is what consume later subtracts. Callers should build the plan,
 * check it is not null, and pass that same plan to consume before the container changes, because
 * consume shrinks slots without rechecking anything.
 */
package com.hp.thermalshockreforged.content.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * A shapeless assembly: a set of item costs consumed whole on completion, producing
 * one fixed output stack.
 */
public record AssemblerRecipe(
        List<Cost> materials,
        ItemStackTemplate result
) implements DataRecipe {

    public record Cost(Holder<Item> item, int count) {
        public static final Codec<Cost> CODEC = RecordCodecBuilder.create(i -> i.group(
                Item.CODEC.fieldOf("item").forGetter(Cost::item),
                Codec.intRange(1, 4096).fieldOf("count").forGetter(Cost::count)
        ).apply(i, Cost::new));

        /**
         * The item travels as a registry holder reference and the count as a variable-length int,
         * which has no range check of its own.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Cost> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.holderRegistry(Registries.ITEM), Cost::item,
                ByteBufCodecs.VAR_INT, Cost::count,
                Cost::new
        );

        /**
         * Repeats the codec's 1 to 4096 bound and also refuses air, so a Cost read from the stream
         * codec or built in code is held to the same rule as one decoded from data.
         */
        public Cost {
            if (item.value() == Items.AIR || count < 1 || count > 4096) {
                throw new IllegalArgumentException("Invalid assembler cost");
            }
        }
    }

    /**
     * An empty list or one with more than 8 entries fails decoding with a message instead of
     * reaching the constructor's exception.
     */
    private static final Codec<List<Cost>> MATERIALS_CODEC = Cost.CODEC.listOf().validate(materials ->
            !materials.isEmpty() && materials.size() <= 8
                    ? DataResult.success(materials)
                    : DataResult.error(() -> "Assembler needs 1 to 8 material entries"));

    public static final MapCodec<AssemblerRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            MATERIALS_CODEC.fieldOf("materials").forGetter(AssemblerRecipe::materials),
            ItemStackTemplate.CODEC.fieldOf("result").forGetter(AssemblerRecipe::result)
    ).apply(i, AssemblerRecipe::new));

    /**
     * ByteBufCodecs.list(8) caps the decoded list at 8 entries, matching MATERIALS_CODEC.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, AssemblerRecipe> STREAM_CODEC = StreamCodec.composite(
            Cost.STREAM_CODEC.apply(ByteBufCodecs.list(8)), AssemblerRecipe::materials,
            ItemStackTemplate.STREAM_CODEC, AssemblerRecipe::result,
            AssemblerRecipe::new
    );

    /**
     * Checked again here so that every way of building the record holds 1 to 8 materials and a
     * non-air result with a count of at least 1. List.copyOf stores an unmodifiable copy and
     * rejects null elements.
     */
    public AssemblerRecipe {
        if (materials.isEmpty() || materials.size() > 8 || result.item().value() == Items.AIR || result.count() < 1) {
            throw new IllegalArgumentException("Invalid assembler recipe");
        }
        materials = List.copyOf(materials);
    }

    /**
     * Merges repeated entries for the same item into one total, in the order each item is first
     * seen. For example, costs of iron 2, gold 1 and iron 3 give iron 5 and gold 1, so split
     * entries are checked against the container as a single demand.
     */
    private Map<Item, Integer> totals() {
        Map<Item, Integer> totals = new LinkedHashMap<>();
        for (Cost cost : materials) totals.merge(cost.item().value(), cost.count(), Integer::sum);
        return totals;
    }

    /** The first recipe whose full material set is present in the inventory. */
    public static AssemblerRecipe find(Level level, Container inventory) {
        // Builds a full removal plan for each recipe, so the work grows with recipes times slots.
        // Returns null when no recipe fits.
        for (RecipeHolder<AssemblerRecipe> holder : RecipeContent.ASSEMBLER.all(level)) {
            if (holder.value().matches(inventory)) return holder.value();
        }
        return null;
    }

    /**
     * The slots and counts the recipe pulls. Spans stacks but is all-or-nothing: null when
     * any cost is short, and the plan is applied verbatim by {@link #consume}.
     */
    public int[] removalPlan(Container inventory) {
        // Holds one claimed count per container slot. For a cost of 5 iron with slots holding 3, 0
        // and 4 iron, slot 0 gives 3 and slot 2 gives 2, leaving the plan as 3, 0, 2.
        int[] plan = new int[inventory.getContainerSize()];
        for (Map.Entry<Item, Integer> cost : totals().entrySet()) {
            int remaining = cost.getValue();
            for (int i = 0; i < plan.length && remaining > 0; i++) {
                ItemStack stack = inventory.getItem(i);
                if (!stack.is(cost.getKey())) continue;
                int take = Math.min(remaining, stack.getCount() - plan[i]);
                if (take <= 0) continue;
                plan[i] += take;
                remaining -= take;
            }
            // One short total aborts the whole plan, so a partial plan is never returned.
            if (remaining > 0) return null;
        }
        return plan;
    }

    /**
     * Matching only asks whether a plan exists, so it costs as much as building one.
     */
    public boolean matches(Container inventory) {
        return removalPlan(inventory) != null;
    }

    /** Spends exactly what {@link #removalPlan} reported. */
    public void consume(Container inventory, int[] plan) {
        // The plan must come from removalPlan on this same container with no changes in between,
        // and its length must not exceed the container size. Stacks are shrunk in place on what
        // getItem returns.
        for (int i = 0; i < plan.length; i++) {
            if (plan[i] > 0) inventory.getItem(i).shrink(plan[i]);
        }
    }

    /**
     * Builds a fresh stack from the template on each call. The registries argument is not used.
     */
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result.create();
    }

    public RecipeSerializer<? extends DataRecipe> getSerializer() {
        return RecipeContent.ASSEMBLER.serializer().get();
    }

    @Override
    public RecipeType<? extends DataRecipe> getType() {
        return RecipeContent.ASSEMBLER.type().get();
    }

    /**
     * Adds one single-item ingredient per cost entry, with no counts. Repeated entries for the
     * same item each appear separately.
     */
    public NonNullList<Ingredient> getIngredients() {
        NonNullList<Ingredient> ingredients = NonNullList.create();
        for (Cost cost : materials) ingredients.add(Ingredient.of(cost.item().value()));
        return ingredients;
    }
}
