// Stand-in for Minecraft's SetItemCountFunction (set_count): sets or adds to the stack count.
package net.minecraft.world.level.storage.loot.functions;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public record SetItemCountFunction(List<LootItemCondition> conditions, NumberProvider count, boolean add) implements LootItemFunction {
    static final MapCodec<SetItemCountFunction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            LootItemCondition.DIRECT_CODEC.listOf().optionalFieldOf("conditions", List.of()).forGetter(SetItemCountFunction::conditions),
            NumberProvider.CODEC.fieldOf("count").forGetter(SetItemCountFunction::count),
            Codec.BOOL.optionalFieldOf("add", false).forGetter(SetItemCountFunction::add)
    ).apply(i, SetItemCountFunction::new));

    @Override public MapCodec<SetItemCountFunction> codec() { return CODEC; }

    @Override public ItemStack apply(ItemStack stack, LootContext context) {
        for (LootItemCondition c : conditions) if (!c.test(context)) return stack;
        int n = count.getInt(context);
        stack.setCount(add ? stack.getCount() + n : n);
        return stack;
    }

    public static void bootstrap() { Registry.register(BuiltInRegistries.LOOT_FUNCTION_TYPE, Identifier.withDefaultNamespace("set_count"), CODEC); }
}
