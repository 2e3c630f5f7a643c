// Stand-in for Minecraft's loot pool entries: item, empty and loot_table entries with weights, conditions and functions.
package net.minecraft.world.level.storage.loot.entries;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public interface LootPoolEntry {
    int weight();
    List<LootItemCondition> conditions();
    String type();
    void createItemStack(Consumer<ItemStack> output, LootContext context);

    default boolean canRun(LootContext context) {
        for (LootItemCondition c : conditions()) if (!c.test(context)) return false;
        return true;
    }

    static ItemStack applyFunctions(ItemStack stack, List<LootItemFunction> functions, LootContext context) {
        for (LootItemFunction f : functions) stack = f.apply(stack, context);
        return stack;
    }

    record ItemEntry(Holder<Item> item, int weight, List<LootItemCondition> conditions, List<LootItemFunction> functions) implements LootPoolEntry {
        static final MapCodec<ItemEntry> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                BuiltInRegistries.ITEM.holderByNameCodec().fieldOf("name").forGetter(ItemEntry::item),
                Codec.INT.optionalFieldOf("weight", 1).forGetter(ItemEntry::weight),
                LootItemCondition.DIRECT_CODEC.listOf().optionalFieldOf("conditions", List.of()).forGetter(ItemEntry::conditions),
                LootItemFunction.DIRECT_CODEC.listOf().optionalFieldOf("functions", List.of()).forGetter(ItemEntry::functions)
        ).apply(i, ItemEntry::new));
        @Override public String type() { return "minecraft:item"; }
        @Override public void createItemStack(Consumer<ItemStack> output, LootContext context) {
            output.accept(applyFunctions(new ItemStack(item), functions, context));
        }
    }

    record EmptyEntry(int weight, List<LootItemCondition> conditions) implements LootPoolEntry {
        static final MapCodec<EmptyEntry> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.INT.optionalFieldOf("weight", 1).forGetter(EmptyEntry::weight),
                LootItemCondition.DIRECT_CODEC.listOf().optionalFieldOf("conditions", List.of()).forGetter(EmptyEntry::conditions)
        ).apply(i, EmptyEntry::new));
        @Override public String type() { return "minecraft:empty"; }
        @Override public void createItemStack(Consumer<ItemStack> output, LootContext context) {}
    }

    record TableEntry(ResourceKey<LootTable> value, int weight, List<LootItemCondition> conditions, List<LootItemFunction> functions) implements LootPoolEntry {
        static final MapCodec<TableEntry> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                ResourceKey.codec(Registries.LOOT_TABLE).fieldOf("value").forGetter(TableEntry::value),
                Codec.INT.optionalFieldOf("weight", 1).forGetter(TableEntry::weight),
                LootItemCondition.DIRECT_CODEC.listOf().optionalFieldOf("conditions", List.of()).forGetter(TableEntry::conditions),
                LootItemFunction.DIRECT_CODEC.listOf().optionalFieldOf("functions", List.of()).forGetter(TableEntry::functions)
        ).apply(i, TableEntry::new));
        @Override public String type() { return "minecraft:loot_table"; }
        @Override public void createItemStack(Consumer<ItemStack> output, LootContext context) {
            context.resolveTable(value).getRandomItems(context, s -> output.accept(applyFunctions(s, functions, context)));
        }
    }

    /**
     * Any type other than item or loot_table decodes as an empty entry in this stub; Minecraft's
     * registry-backed dispatch fails on an unknown type and also has entry kinds such as tag,
     * alternatives, group and sequence.
     */
    Codec<LootPoolEntry> CODEC = Codec.STRING.dispatch("type", LootPoolEntry::type, t -> switch (t.startsWith("minecraft:") ? t.substring(10) : t) {
        case "item" -> ItemEntry.CODEC;
        case "loot_table" -> TableEntry.CODEC;
        default -> EmptyEntry.CODEC;
    });
}
