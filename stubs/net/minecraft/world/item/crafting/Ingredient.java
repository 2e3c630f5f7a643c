// Stand-in for Minecraft's Ingredient: a set of accepted items (listed items or an item tag).
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    // JSON: "ns:item", "#ns:tag", or a list of item ids.
    public static final Codec<Ingredient> CODEC = new Codec<>() {
        private final Codec<Ingredient> single = Codec.STRING.comapFlatMap(Ingredient::parse, Ingredient::write);
        private final Codec<Ingredient> list = Item.CODEC.listOf(1, Integer.MAX_VALUE).xmap(Ingredient::new, i -> i.items);

        @Override public <T> DataResult<com.mojang.datafixers.util.Pair<Ingredient, T>> decode(com.mojang.serialization.DynamicOps<T> ops, T input) {
            return ops.getStream(input).isSuccess() ? list.decode(ops, input) : single.decode(ops, input);
        }

        @Override public <T> DataResult<T> encode(Ingredient input, com.mojang.serialization.DynamicOps<T> ops, T prefix) {
            return input.tag == null && input.items.size() > 1 ? list.encode(input, ops, prefix) : single.encode(input, ops, prefix);
        }
    };

    private final List<Holder<Item>> items;
    private final TagKey<Item> tag;

    private Ingredient(List<Holder<Item>> items) { this.items = List.copyOf(items); this.tag = null; }

    private Ingredient(TagKey<Item> tag) { this.items = List.of(); this.tag = tag; }

    /**
     * An empty argument list or air is accepted here and gives an ingredient that matches nothing,
     * whereas Minecraft's Ingredient constructor throws for an empty list or one holding air.
     */
    public static Ingredient of(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(i -> i.asItem().builtInRegistryHolder()).toList());
    }

    public static Ingredient of(Stream<? extends ItemLike> items) { return of(items.toArray(ItemLike[]::new)); }

    public static Ingredient of(TagKey<Item> tag) { return new Ingredient(tag); }

    @Override public boolean test(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return false;
        if (tag != null) return stack.is(tag);
        for (Holder<Item> item : items) if (stack.is(item)) return true;
        return false;
    }

    public Stream<Holder<Item>> items() {
        return tag != null ? StreamSupport.stream(BuiltInRegistries.ITEM.getTagOrEmpty(tag).spliterator(), false) : items.stream();
    }

    public boolean isEmpty() { return tag == null && items.isEmpty(); }

    private static DataResult<Ingredient> parse(String s) {
        if (s.startsWith("#")) return DataResult.success(new Ingredient(TagKey.create(Registries.ITEM, Identifier.parse(s.substring(1)))));
        Identifier id = Identifier.parse(s);
        return BuiltInRegistries.ITEM.get(id).<DataResult<Ingredient>>map(h -> DataResult.success(new Ingredient(List.of(h))))
                .orElseGet(() -> DataResult.error(() -> "Unknown item " + s));
    }

    private static String write(Ingredient ingredient) {
        return ingredient.tag != null ? "#" + ingredient.tag.location() : ingredient.items.getFirst().getRegisteredName();
    }

    @Override public String toString() { return tag != null ? "#" + tag.location() : items.toString(); }
}
