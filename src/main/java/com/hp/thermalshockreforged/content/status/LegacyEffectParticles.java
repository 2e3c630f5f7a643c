package com.hp.thermalshockreforged.content.status;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

/**
 * The old effect swirl: one ENTITY_EFFECT particle tinted with the mix of a base colour and the
 * entity's visible effects. Callers decide how often to emit; this only draws on the client.
 */
public final class LegacyEffectParticles {
    /**
     * Alpha of an ambient (faint) particle, as beacon effects show.
     */
    private static final int AMBIENT_ALPHA = 38;

    private LegacyEffectParticles() {
    }

    public static void emit(LivingEntity entity, int color, int weight) {
        emit(entity, color, weight, null, false);
    }

    public static void emit(LivingEntity entity, int color, int weight, Holder<MobEffect> excluded) {
        emit(entity, color, weight, excluded, false);
    }

    /**
     * The base colour counts weight times and every other visible effect amplifier + 1 times, so
     * white at weight 2 with Speed I gives two parts white to one part Speed. excluded may be null.
     */
    public static void emit(LivingEntity entity, int color, int weight, Holder<MobEffect> excluded, boolean ambient) {
        if (!entity.level().isClientSide()) {
            return;
        }
        float red = weight * ((color >> 16) & 0xFF) / 255.0F;
        float green = weight * ((color >> 8) & 0xFF) / 255.0F;
        float blue = weight * (color & 0xFF) / 255.0F;
        int total = weight;
        for (MobEffectInstance effect : entity.getActiveEffects()) {
            if (!effect.isVisible() || excluded != null && effect.is(excluded)) {
                continue;
            }
            int effectColor = effect.getEffect().value().getColor();
            int amount = effect.getAmplifier() + 1;
            red += amount * ((effectColor >> 16) & 0xFF) / 255.0F;
            green += amount * ((effectColor >> 8) & 0xFF) / 255.0F;
            blue += amount * (effectColor & 0xFF) / 255.0F;
            total += amount;
        }
        if (total <= 0) {
            return;
        }
        int alpha = ambient ? AMBIENT_ALPHA : 0xFF;
        int mixed = alpha << 24 | (int) (red / total * 255.0F) << 16 | (int) (green / total * 255.0F) << 8
                | (int) (blue / total * 255.0F);
        entity.level().addParticle(ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, mixed),
                entity.getRandomX(0.5), entity.getRandomY(), entity.getRandomZ(0.5), 1.0, 1.0, 1.0);
    }
}
