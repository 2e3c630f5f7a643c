package com.hp.thermalshockreforged.content.weapons;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Stack marker for liteprism disk hits. The amplifier counts the hits, and the disk projectile
 * discharges it at 6.
 */
public final class LiteprismBuildupEffect extends MobEffect {
    public LiteprismBuildupEffect() {
        super(MobEffectCategory.HARMFUL, 0xFF99E6FF);
    }
}
