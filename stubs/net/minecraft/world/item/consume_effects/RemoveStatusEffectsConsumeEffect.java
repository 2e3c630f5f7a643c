// Stand-in for Minecraft's RemoveStatusEffectsConsumeEffect: removes the listed effects (honey).
package net.minecraft.world.item.consume_effects;

import com.mojang.serialization.MapCodec;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public record RemoveStatusEffectsConsumeEffect(List<Holder<MobEffect>> effects) implements ConsumeEffect {
    /**
     * Only a list of effect ids is read here, whereas Minecraft's codec reads a holder set, which
     * also takes a single id or a "#" tag.
     */
    public static final MapCodec<RemoveStatusEffectsConsumeEffect> MAP_CODEC = BuiltInRegistries.MOB_EFFECT.holderByNameCodec().listOf()
            .fieldOf("effects").xmap(RemoveStatusEffectsConsumeEffect::new, RemoveStatusEffectsConsumeEffect::effects);

    public RemoveStatusEffectsConsumeEffect(Holder<MobEffect> effect) { this(List.of(effect)); }

    @Override public boolean apply(Level level, ItemStack stack, LivingEntity entity) {
        boolean removed = false;
        for (Holder<MobEffect> effect : effects) removed |= entity.removeEffect(effect);
        return removed;
    }

    @Override public String type() { return "remove_effects"; }
}
