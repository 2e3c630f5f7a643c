/*
 * A mob effect with a configurable tick action: none, removing FROSTBITE (WARM), or removing
 * poison (ANTITOXIN). A flag records whether milk may cure it.
 */
package com.hp.thermalshockreforged.content.status;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

final class PlayerStatusEffect extends MobEffect {
    enum Action {
        NONE,
        WARM,
        ANTITOXIN
    }

    private final Action action;
    /**
     * This flag is only stored here and reported through canCureWithMilk.
     */
    private final boolean milk;

    PlayerStatusEffect(MobEffectCategory category, int color, Action action, boolean milk) {
        super(category, color);
        this.action = action;
        this.milk = milk;
    }

    boolean canCureWithMilk() {
        return milk;
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // NONE effects never tick; WARM and ANTITOXIN run applyEffectTick on every tick.
        return action != Action.NONE;
    }

    @Override
    public boolean applyEffectTick(ServerLevel serverLevel, LivingEntity entity, int amplifier) {
        if (action == Action.WARM) entity.removeEffect(StatusContent.FROSTBITE);
        if (action == Action.ANTITOXIN) entity.removeEffect(MobEffects.POISON);
        // Returning true keeps the effect active after each tick.
        return true;
    }
}
