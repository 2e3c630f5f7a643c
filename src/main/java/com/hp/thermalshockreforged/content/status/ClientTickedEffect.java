/*
 * Hook for effects that also run their own per-tick logic on the client.
 */
package com.hp.thermalshockreforged.content.status;

import net.minecraft.world.entity.LivingEntity;

public interface ClientTickedEffect {
    void clientEffectTick(LivingEntity entity, int amplifier);
}
