// Stand-in for Minecraft's FollowMobGoal: follows the nearest other kind of mob in an area, stopping short of it.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

public class FollowMobGoal extends Goal {
    private final Mob mob;
    private final double speedModifier;
    private final float stopDistance;
    private final float areaSize;
    private Mob followingMob;
    private int timeToRecalcPath;

    public FollowMobGoal(Mob mob, double speedModifier, float stopDistance, float areaSize) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.stopDistance = stopDistance;
        this.areaSize = areaSize;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        // Minecraft takes the first visible match in the list's order rather than the nearest one.
        followingMob = mob.level().getEntitiesOfClass(Mob.class, mob.getBoundingBox().inflate(areaSize), m -> m != mob && m.getClass() != mob.getClass() && !m.isInvisible())
                .stream().min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null);
        return followingMob != null;
    }

    @Override
    public boolean canContinueToUse() { return followingMob != null && followingMob.isAlive() && !mob.getNavigation().isDone() && mob.distanceToSqr(followingMob) > stopDistance * stopDistance; }

    @Override
    public void start() { timeToRecalcPath = 0; }

    @Override
    public void stop() {
        followingMob = null;
        mob.getNavigation().stop();
    }

    @Override
    public void tick() {
        // Minecraft also skips this tick while the mob is leashed.
        if (followingMob == null) return;
        mob.getLookControl().setLookAt(followingMob, 10.0F, mob.getMaxHeadXRot());
        if (--timeToRecalcPath > 0) return;
        timeToRecalcPath = adjustedTickDelay(10);
        if (mob.distanceToSqr(followingMob) > stopDistance * stopDistance) mob.getNavigation().moveTo(followingMob, speedModifier);
        else mob.getNavigation().stop();
    }
}
