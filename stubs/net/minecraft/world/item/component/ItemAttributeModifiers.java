// Stand-in for Minecraft's ItemAttributeModifiers component: attribute modifiers an item gives in a slot group.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public record ItemAttributeModifiers(List<Entry> modifiers) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of());
    public static final Codec<ItemAttributeModifiers> CODEC = Entry.CODEC.listOf().xmap(ItemAttributeModifiers::new, ItemAttributeModifiers::modifiers);

    public static Builder builder() { return new Builder(); }

    // Replaces any modifier with the same id on the same attribute.
    public ItemAttributeModifiers withModifierAdded(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
        List<Entry> list = new ArrayList<>();
        for (Entry e : modifiers) if (!(e.attribute.equals(attribute) && e.modifier.id().equals(modifier.id()))) list.add(e);
        list.add(new Entry(attribute, modifier, slot));
        return new ItemAttributeModifiers(List.copyOf(list));
    }

    public void forEach(EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> action) {
        for (Entry e : modifiers) if (e.slot.test(slot)) action.accept(e.attribute, e.modifier);
    }

    public double compute(Holder<Attribute> attribute, double base, EquipmentSlot slot) {
        double value = base;
        for (Entry e : modifiers) {
            if (!e.attribute.equals(attribute) || !e.slot.test(slot)) continue;
            switch (e.modifier.operation()) {
                case ADD_VALUE -> value += e.modifier.amount();
                case ADD_MULTIPLIED_BASE -> value += e.modifier.amount() * base;
                case ADD_MULTIPLIED_TOTAL -> value *= 1.0 + e.modifier.amount();
            }
        }
        return value;
    }

    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
        /**
         * These two codecs upper-case the string and look up the enum constant, so any letter case
         * parses, unlike Minecraft's codecs, which accept only the exact lowercase serialized
         * name.
         */
        private static final Codec<AttributeModifier.Operation> OPERATION = Codec.STRING.comapFlatMap(
                s -> { try { return DataResult.success(AttributeModifier.Operation.valueOf(s.toUpperCase())); }
                       catch (IllegalArgumentException e) { return DataResult.error(() -> "Unknown operation " + s); } },
                o -> o.name().toLowerCase());
        private static final Codec<EquipmentSlotGroup> SLOT = Codec.STRING.comapFlatMap(
                s -> { try { return DataResult.success(EquipmentSlotGroup.valueOf(s.toUpperCase())); }
                       catch (IllegalArgumentException e) { return DataResult.error(() -> "Unknown slot group " + s); } },
                g -> g.name().toLowerCase());
        public static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
                BuiltInRegistries.ATTRIBUTE.holderByNameCodec().fieldOf("type").forGetter(Entry::attribute),
                Identifier.CODEC.fieldOf("id").forGetter(e -> e.modifier.id()),
                Codec.DOUBLE.fieldOf("amount").forGetter(e -> e.modifier.amount()),
                OPERATION.fieldOf("operation").forGetter(e -> e.modifier.operation()),
                SLOT.optionalFieldOf("slot", EquipmentSlotGroup.ANY).forGetter(Entry::slot)
        ).apply(i, (attribute, id, amount, operation, slot) -> new Entry(attribute, new AttributeModifier(id, amount, operation), slot)));
    }

    public static final class Builder {
        private final List<Entry> entries = new ArrayList<>();

        public Builder add(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
            entries.add(new Entry(attribute, modifier, slot));
            return this;
        }

        public ItemAttributeModifiers build() { return new ItemAttributeModifiers(List.copyOf(entries)); }
    }
}
