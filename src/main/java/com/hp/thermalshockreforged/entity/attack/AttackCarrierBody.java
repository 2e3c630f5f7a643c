package com.hp.thermalshockreforged.entity.attack;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

/**
 * Invisible, immobile body that carries an attack (a zap warning, an err field, a cavebloomer
 * impact). It has no AI, no gravity and no collision, and only its own logic removes it.
 */
public abstract class AttackCarrierBody extends Mob {
    protected AttackCarrierBody(EntityType<? extends AttackCarrierBody> type, Level level) {
        super(type, level);
        setNoAi(true);
        setNoGravity(true);
        setInvisible(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes();
    }

    @Override
    public boolean removeWhenFarAway(double distanceSquared) {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    protected void pushEntities() {
        // Standing in an attack area never shoves anyone.
    }
}
