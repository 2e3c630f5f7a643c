/*
 * Triggers a mob-type explosion with no fire at the owner's position, and the owner's attack
 * damage attribute scales what it does to entities. The vanilla damage amount is multiplied by
 * that attribute, so with attack 3 a target that would take 10 takes 30. Knockback is 0.6 scaled
 * by one minus knockback resistance: 0.5 resistance gives 0.3, and an entity that is not living
 * always gets 0.6.
 */
package com.hp.thermalshockreforged.entity.fauna;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;

final class FaunaExplosions {
    private FaunaExplosions() {}

    static void explode(LivingEntity owner, float radius) {
        double attack = owner.getAttributeValue(Attributes.ATTACK_DAMAGE);
        ExplosionDamageCalculator calculator = new ExplosionDamageCalculator() {
            @Override
            public float getEntityDamageAmount(Explosion explosion, Entity target, float seenPercent) {
                return (float)(super.getEntityDamageAmount(explosion, target, seenPercent) * attack);
            }

            public float getKnockbackMultiplier(Entity target) {
                return target instanceof LivingEntity living ? (float)(0.6D * (1.0D - living.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE))) : 0.6F;
            }
        };
        owner.level().explode(null, null, calculator, owner.getX(), owner.getY(), owner.getZ(), radius, false, Level.ExplosionInteraction.MOB);
    }
}
