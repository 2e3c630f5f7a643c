// Stand-in for Minecraft's Enchantable component: the enchantment value of an item.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;

public record Enchantable(int value) {
    public static final Codec<Enchantable> CODEC = Codec.INT.xmap(Enchantable::new, Enchantable::value);
}
