// Stand-in for Minecraft's PotionContents component: the potion a potion item holds.
package net.minecraft.world.item.alchemy;

import com.mojang.serialization.Codec;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Only the potion is held; Minecraft's component also has a custom colour, name and effects, and
 * its getAllEffects includes those custom effects.
 */
public record PotionContents(Optional<Holder<Potion>> potion) {
    public static final PotionContents EMPTY = new PotionContents(Optional.empty());
    public static final Codec<PotionContents> CODEC = BuiltInRegistries.POTION.holderByNameCodec().optionalFieldOf("potion").codec()
            .xmap(PotionContents::new, PotionContents::potion);

    public PotionContents(Holder<Potion> potion) { this(Optional.of(potion)); }

    public static ItemStack createItemStack(Item item, Holder<Potion> potion) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        return stack;
    }

    public boolean is(Holder<Potion> other) { return potion.isPresent() && potion.get().value() == other.value(); }

    public List<MobEffectInstance> getAllEffects() { return potion.map(p -> p.value().getEffects()).orElse(List.of()); }
}
