// Stand-in for Minecraft's TargetGoal: keeps a mob's target while it stays valid and within follow range.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    private final boolean mustReach;
    protected LivingEntity targetMob;
    private int unseenTicks;
    protected int unseenMemoryTicks = 60;

    public TargetGoal(Mob mob, boolean mustSee) { this(mob, mustSee, false); }

    public TargetGoal(Mob mob, boolean mustSee, boolean mustReach) {
        this.mob = mob;
        this.mustSee = mustSee;
        this.mustReach = mustReach;
    }

    protected double getFollowDistance() { return mob.getAttributeValue(Attributes.FOLLOW_RANGE); }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget();
        if (target == null) target = targetMob;
        // Unlike Minecraft, this stub does not drop a target that is on the mob's own team or an
        // invulnerable player.
        if (target == null || !mob.canAttack(target) || !(mob.level() instanceof ServerLevel)) return false;
        double range = getFollowDistance();
        if (mob.distanceToSqr(target) > range * range) return false;
        if (mustSee) {
            if (mob.getSensing().hasLineOfSight(target)) unseenTicks = 0;
            else if (++unseenTicks > reducedTickDelay(unseenMemoryTicks)) return false;
        }
        mob.setTarget(target);
        return true;
    }

    @Override
    public void start() { unseenTicks = 0; }

    @Override
    public void stop() {
        mob.setTarget(null);
        targetMob = null;
    }

    protected boolean canAttack(LivingEntity target, TargetingConditions conditions) {
        // Ignores mustReach and the mob's home area, both of which Minecraft checks.
        return target != null && mob.level() instanceof ServerLevel level && conditions.test(level, mob, target);
    }

    public TargetGoal setUnseenMemoryTicks(int ticks) {
        unseenMemoryTicks = ticks;
        return this;
    }
}
