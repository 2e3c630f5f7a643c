// Stand-in for Minecraft's DeathProtection component: saves the holder from death (totem).
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import java.util.List;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.consume_effects.ConsumeEffect;

public record DeathProtection(List<ConsumeEffect> deathEffects) {
    /**
     * Decodes a bare list; Minecraft's codec reads the list from a death_effects field.
     */
    public static final Codec<DeathProtection> CODEC = ConsumeEffect.CODEC.listOf().xmap(DeathProtection::new, DeathProtection::deathEffects);

    public void applyEffects(ItemStack stack, LivingEntity entity) {
        for (ConsumeEffect effect : deathEffects) effect.apply(entity.level(), stack, entity);
    }
}
