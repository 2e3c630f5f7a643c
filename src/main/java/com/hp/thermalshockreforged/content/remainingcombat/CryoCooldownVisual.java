/*
 * Provides a neutral marker effect, `CRYO_VISUAL`, and a client helper for entities that have it
 * or are under a global cooldown. The helper ticks all active effects and sometimes emits white
 * particles.
 */
package com.hp.thermalshockreforged.content.remainingcombat;

import com.hp.thermalshockreforged.content.status.LegacyEffectParticles;

import java.util.ArrayList;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

/** Internal freeze cooldown marker. */
public final class CryoCooldownVisual extends MobEffect {
    public CryoCooldownVisual() {
        super(MobEffectCategory.NEUTRAL, -1);
    }

    public static boolean tickClientEffects(LivingEntity entity, boolean globalCooldown) {
        // Returns false on the server, or when the entity neither has the marker nor is under the
        // global cooldown; otherwise it returns true after doing the work.
        if (!entity.level().isClientSide() || !(globalCooldown || entity.hasEffect(RemainingCombatContent.CRYO_VISUAL))) {
            return false;
        }
        // Ticks every active effect on the client, iterating over a copy.
        for (MobEffectInstance active : new ArrayList<>(entity.getActiveEffects())) {
            active.tickClient();
        }
        // An invisible entity emits with a 1-in-15 chance and others with a 1-in-2 chance. The
        // global cooldown passes 2 instead of 1 to the emitter.
        boolean emit = entity.isInvisible() ? entity.getRandom().nextInt(15) == 0 : entity.getRandom().nextBoolean();
        if (emit) {
            LegacyEffectParticles.emit(entity, 0xFFFFFF, globalCooldown ? 2 : 1, RemainingCombatContent.CRYO_VISUAL);
        }
        return true;
    }
}
