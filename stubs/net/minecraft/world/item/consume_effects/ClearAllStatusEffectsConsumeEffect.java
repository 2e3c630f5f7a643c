// Stand-in for Minecraft's ClearAllStatusEffectsConsumeEffect: clears every effect (milk).
package net.minecraft.world.item.consume_effects;

import com.mojang.serialization.MapCodec;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public record ClearAllStatusEffectsConsumeEffect() implements ConsumeEffect {
    public static final ClearAllStatusEffectsConsumeEffect INSTANCE = new ClearAllStatusEffectsConsumeEffect();
    public static final MapCodec<ClearAllStatusEffectsConsumeEffect> MAP_CODEC = MapCodec.unit(INSTANCE);

    @Override public boolean apply(Level level, ItemStack stack, LivingEntity entity) { return entity.removeAllEffects(); }

    @Override public String type() { return "clear_all_effects"; }
}
