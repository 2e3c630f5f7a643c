// Stand-in for Minecraft's LootTable: pools of weighted entries rolled into item stacks.
package net.minecraft.world.level.storage.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntry;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public class LootTable {
    public static final Codec<LootTable> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.optionalFieldOf("type").forGetter(t -> t.type),
            LootPool.CODEC.listOf().optionalFieldOf("pools", List.of()).forGetter(t -> t.pools),
            LootItemFunction.DIRECT_CODEC.listOf().optionalFieldOf("functions", List.of()).forGetter(t -> t.functions)
    ).apply(i, LootTable::new));
    public static final LootTable EMPTY = new LootTable(Optional.empty(), List.of(), List.of());

    private final Optional<String> type;
    private final List<LootPool> pools;
    private final List<LootItemFunction> functions;

    public LootTable(Optional<String> type, List<LootPool> pools, List<LootItemFunction> functions) {
        this.type = type;
        this.pools = List.copyOf(pools);
        this.functions = List.copyOf(functions);
    }

    public List<LootPool> pools() { return pools; }

    /**
     * Minecraft skips, with a warning, a table that is already being rolled in the same context;
     * this stub keeps no record of visited tables.
     */
    public void getRandomItems(LootContext context, Consumer<ItemStack> output) {
        Consumer<ItemStack> out = s -> output.accept(LootPoolEntry.applyFunctions(s, functions, context));
        for (LootPool pool : pools) pool.addRandomItems(out, context);
    }

    // Whole stacks split to their max stack size, as the game hands them out.
    public List<ItemStack> getRandomItems(LootContext context) {
        List<ItemStack> out = new ArrayList<>();
        getRandomItems(context, s -> {
            if (s.isEmpty()) return;
            int max = Math.max(1, s.getMaxStackSize());
            while (s.getCount() > max) out.add(s.split(max));
            out.add(s);
        });
        return out;
    }

    public List<ItemStack> getRandomItems(LootParams params) { return getRandomItems(new LootContext(params, params.getLevel().getRandom())); }
    public List<ItemStack> getRandomItems(LootParams params, long seed) { return getRandomItems(new LootContext(params, seed == 0L ? params.getLevel().getRandom() : RandomSource.create(seed))); }
    public List<ItemStack> getRandomItems(LootParams params, RandomSource random) { return getRandomItems(new LootContext(params, random)); }

    // Puts the rolled stacks into random empty slots of the container.
    public void fill(Container container, LootParams params, long seed) {
        LootContext context = new LootContext(params, seed == 0L ? params.getLevel().getRandom() : RandomSource.create(seed));
        List<ItemStack> items = getRandomItems(context);
        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < container.getContainerSize(); i++) if (container.getItem(i).isEmpty()) slots.add(i);
        Collections.shuffle(slots, new java.util.Random(context.getRandom().nextLong()));
        for (ItemStack s : items) {
            if (slots.isEmpty()) break;
            container.setItem(slots.remove(slots.size() - 1), s);
        }
    }
}
