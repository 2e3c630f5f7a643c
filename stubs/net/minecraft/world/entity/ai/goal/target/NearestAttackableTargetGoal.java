// Stand-in for Minecraft's NearestAttackableTargetGoal: every few ticks picks the nearest valid entity of a class as target.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.phys.AABB;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected final int randomInterval;
    protected LivingEntity target;
    protected TargetingConditions targetConditions;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) { this(mob, targetType, 10, mustSee, false, null); }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee, boolean mustReach) { this(mob, targetType, 10, mustSee, mustReach, null); }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee, TargetingConditions.Selector selector) { this(mob, targetType, 10, mustSee, false, selector); }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach, TargetingConditions.Selector selector) {
        super(mob, mustSee, mustReach);
        this.targetType = targetType;
        // Here reducedTickDelay keeps 10 as 10, so a search runs on about 1 check in 10. Minecraft
        // halves it to 5.
        this.randomInterval = reducedTickDelay(randomInterval);
        setFlags(EnumSet.of(Flag.TARGET));
        this.targetConditions = TargetingConditions.forCombat().range(getFollowDistance()).selector(selector);
        if (!mustSee) targetConditions.ignoreLineOfSight();
    }

    @Override
    public boolean canUse() {
        if (randomInterval > 0 && mob.getRandom().nextInt(randomInterval) != 0) return false;
        findTarget();
        return target != null;
    }

    /**
     * Here the box grows by the full follow distance vertically. Minecraft's grows by 4 blocks
     * vertically.
     */
    protected AABB getTargetSearchArea(double distance) { return mob.getBoundingBox().inflate(distance, distance, distance); }

    protected void findTarget() {
        ServerLevel level = (ServerLevel) mob.level();
        TargetingConditions conditions = targetConditions.copy().range(getFollowDistance());
        target = level.getEntitiesOfClass(targetType, getTargetSearchArea(getFollowDistance()), e -> conditions.test(level, mob, e))
                .stream().min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null);
    }

    @Override
    public void start() {
        mob.setTarget(target);
        super.start();
    }

    public void setTarget(LivingEntity target) { this.target = target; }
}
