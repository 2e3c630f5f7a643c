/*
 * Builds the effect list shown for an entity. While arrival protection is visible, every
 * Resistance instance is folded into one Resistance entry instead of being listed next to a second
 * one.
 */
package com.hp.thermalshockreforged.content.atlas;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/** Presents arrival immunity without creating a second visible potion effect. */
public final class AtlasEffectDisplay {
    private AtlasEffectDisplay() {
    }

    public static Collection<MobEffectInstance> effects(LivingEntity entity) {
        Collection<MobEffectInstance> real = entity.getActiveEffects();
        if (!(entity instanceof AtlasArrivalState state) || !state.hasArrivalProtectionVisual()) {
            return real;
        }

        List<MobEffectInstance> display = new ArrayList<>(real.size() + 1);
        // The protection shows as amplifier 9 for its remaining ticks. A real Resistance with a
        // higher amplifier takes over both values, an equal one keeps the longer duration and a
        // lower one is hidden. For example, real Resistance at amplifier 1 for 400 ticks, with 180
        // protection ticks, shows as amplifier 9 for 180 ticks.
        int amplifier = 9;
        int duration = state.arrivalProtectionTicks();
        for (MobEffectInstance effect : real) {
            if (effect.is(MobEffects.RESISTANCE)) {
                if (effect.getAmplifier() > amplifier) {
                    amplifier = effect.getAmplifier();
                    duration = effect.getDuration();
                } else if (effect.getAmplifier() == amplifier) {
                    duration = Math.max(duration, effect.getDuration());
                }
            } else {
                display.add(effect);
            }
        }
        // The entry is non-ambient and shows its icon.
        display.add(new MobEffectInstance(MobEffects.RESISTANCE, duration, amplifier, false, true));
        return display;
    }
}
