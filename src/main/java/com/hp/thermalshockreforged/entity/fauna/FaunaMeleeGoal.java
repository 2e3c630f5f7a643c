package com.hp.thermalshockreforged.entity.fauna;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;

/**
 * The fauna's shared chase-and-bite goal. reach is a squared distance (1.44 is 1.2 blocks); a
 * negative reach keeps the mob's own width-based melee range.
 */
public final class FaunaMeleeGoal extends MeleeAttackGoal {
    private final double reach;

    public FaunaMeleeGoal(PathfinderMob mob, double reach) {
        super(mob, 1.2, false);
        this.reach = reach;
    }

    @Override
    protected boolean canPerformAttack(LivingEntity target) {
        if (reach < 0) return super.canPerformAttack(target);
        return isTimeToAttack() && mob.distanceToSqr(target) <= reach && mob.getSensing().hasLineOfSight(target);
    }
}
