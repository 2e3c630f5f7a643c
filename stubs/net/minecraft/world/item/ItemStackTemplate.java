// Stand-in for Minecraft's ItemStackTemplate: an immutable item, count and component changes that makes fresh stacks.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

// JSON: {"id": "ns:item", "count": n (default 1), "components": {...}} like a saved stack.
public record ItemStackTemplate(Holder<Item> item, int count, ItemStack prototype) {
    public static final Codec<ItemStackTemplate> CODEC = ItemStack.CODEC.xmap(ItemStackTemplate::of, ItemStackTemplate::create);
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStackTemplate> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);

    public ItemStackTemplate(Holder<Item> item, int count) { this(item, count, new ItemStack(item, count)); }

    public ItemStackTemplate(Item item, int count) { this(item.builtInRegistryHolder(), count); }

    public static ItemStackTemplate of(ItemStack stack) { return new ItemStackTemplate(stack.getItemHolder(), stack.getCount(), stack.copy()); }

    public ItemStack create() { return prototype.copyWithCount(count); }

    public boolean is(Item other) { return item.value() == other; }

    @Override public boolean equals(Object o) {
        return o instanceof ItemStackTemplate t && t.count == count && ItemStack.isSameItemSameComponents(t.prototype, prototype);
    }

    @Override public int hashCode() { return item.value().hashCode() * 31 + count; }
}
