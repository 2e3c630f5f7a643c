// Stand-in for Minecraft's UseRemainder component: what a used-up consumable turns into.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public record UseRemainder(ItemStack convertInto) {
    public static final Codec<UseRemainder> CODEC = ItemStack.CODEC.xmap(UseRemainder::new, UseRemainder::convertInto);

    // An emptied stack becomes the remainder; otherwise the remainder goes to the player's inventory (or is dropped).
    public ItemStack convertIntoRemainder(ItemStack stack, int countBefore, LivingEntity entity) {
        ItemStack remainder = convertInto.copy();
        if (stack.isEmpty()) return remainder;
        if (stack.getCount() < countBefore && entity instanceof Player player && !player.getInventory().add(remainder))
            player.drop(remainder, false);
        return stack;
    }

    @Override public boolean equals(Object o) { return o instanceof UseRemainder r && ItemStack.matches(r.convertInto, convertInto); }

    @Override public int hashCode() { return convertInto.getItem().hashCode(); }
}
