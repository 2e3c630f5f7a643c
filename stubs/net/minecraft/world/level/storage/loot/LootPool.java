// Stand-in for Minecraft's LootPool: rolls weighted entries a number of times.
package net.minecraft.world.level.storage.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntry;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public record LootPool(List<LootPoolEntry> entries, List<LootItemCondition> conditions, List<LootItemFunction> functions, NumberProvider rolls, NumberProvider bonusRolls) {
    public static final Codec<LootPool> CODEC = RecordCodecBuilder.create(i -> i.group(
            LootPoolEntry.CODEC.listOf().fieldOf("entries").forGetter(LootPool::entries),
            LootItemCondition.DIRECT_CODEC.listOf().optionalFieldOf("conditions", List.of()).forGetter(LootPool::conditions),
            LootItemFunction.DIRECT_CODEC.listOf().optionalFieldOf("functions", List.of()).forGetter(LootPool::functions),
            NumberProvider.CODEC.fieldOf("rolls").forGetter(LootPool::rolls),
            NumberProvider.CODEC.optionalFieldOf("bonus_rolls", new NumberProvider.Constant(0.0F)).forGetter(LootPool::bonusRolls)
    ).apply(i, LootPool::new));

    public void addRandomItems(Consumer<ItemStack> output, LootContext context) {
        for (LootItemCondition c : conditions) if (!c.test(context)) return;
        Consumer<ItemStack> out = s -> output.accept(LootPoolEntry.applyFunctions(s, functions, context));
        int n = rolls.getInt(context) + (int) Math.floor(bonusRolls.getFloat(context) * context.getLuck());
        for (int r = 0; r < n; r++) {
            List<LootPoolEntry> usable = new ArrayList<>();
            int total = 0;
            // The weight used here is only the entry's fixed weight; in Minecraft an entry's
            // weight also adds its quality times the context's luck, floored and kept at zero or
            // above, and this stub has no quality field.
            for (LootPoolEntry e : entries) if (e.canRun(context) && e.weight() > 0) { usable.add(e); total += e.weight(); }
            if (usable.isEmpty()) continue;
            int pick = context.getRandom().nextInt(total);
            for (LootPoolEntry e : usable) {
                pick -= e.weight();
                if (pick < 0) { e.createItemStack(out, context); break; }
            }
        }
    }
}
