/*
 * Emits Resistance-style particles around entities whose arrival protection visual is showing;
 * other entities are ignored.
 */
package com.hp.thermalshockreforged.content.atlas;

import com.hp.thermalshockreforged.content.status.LegacyEffectParticles;

import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/** Particle marks shown while arrival protection is visible. */
public final class AtlasArrivalVisuals {
    private AtlasArrivalVisuals() {
    }

    public static boolean active(LivingEntity entity) {
        return entity instanceof AtlasArrivalState state && state.hasArrivalProtectionVisual();
    }

    public static void tick(LivingEntity entity) {
        if (!active(entity)) {
            return;
        }
        RandomSource random = entity.getRandom();
        // Invisible entities emit on about one call in fifteen, and visible ones on about half of
        // calls, which keeps the effect faint while invisible.
        boolean emit = entity.isInvisible() ? random.nextInt(15) == 0 : random.nextBoolean();
        if (!emit) {
            return;
        }
        LegacyEffectParticles.emit(entity, 0x9146F0, 10, MobEffects.RESISTANCE);
    }
}
