package com.hp.thermalshockreforged.combat;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;

/**
 * Posted by the mixins at the start of hurtServer, before any damage is worked out. Cancelling it
 * makes hurtServer return false, as the old attack event did.
 */
public class AttackAttemptEvent extends LivingEvent implements ICancellableEvent {
    private final DamageSource source;
    private final float amount;

    public AttackAttemptEvent(LivingEntity entity, DamageSource source, float amount) {
        super(entity);
        this.source = source;
        this.amount = amount;
    }

    public DamageSource getSource() {
        return source;
    }

    public float getAmount() {
        return amount;
    }
}
