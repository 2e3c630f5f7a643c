// Stand-in for Minecraft's AvoidEntityGoal: runs away from the nearest entity of a class in range.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    protected final PathfinderMob mob;
    protected final float maxDist;
    protected final Class<T> avoidClass;
    protected final Predicate<LivingEntity> avoidPredicate;
    private final double walkSpeedModifier;
    private final double sprintSpeedModifier;
    protected T toAvoid;
    private Vec3 fleeTo;

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walkSpeedModifier, double sprintSpeedModifier) {
        this(mob, avoidClass, e -> true, maxDist, walkSpeedModifier, sprintSpeedModifier);
    }

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walkSpeedModifier, double sprintSpeedModifier, Predicate<LivingEntity> avoidPredicate) {
        this(mob, avoidClass, avoidPredicate, maxDist, walkSpeedModifier, sprintSpeedModifier);
    }

    // The last predicate also has to accept the entity to flee from.
    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, Predicate<LivingEntity> avoidPredicate, float maxDist, double walkSpeedModifier, double sprintSpeedModifier, Predicate<LivingEntity> predicateOnAvoidEntity) {
        this(mob, avoidClass, avoidPredicate.and(predicateOnAvoidEntity), maxDist, walkSpeedModifier, sprintSpeedModifier);
    }

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, Predicate<LivingEntity> avoidPredicate, float maxDist, double walkSpeedModifier, double sprintSpeedModifier) {
        this.mob = mob;
        this.avoidClass = avoidClass;
        this.avoidPredicate = avoidPredicate;
        this.maxDist = maxDist;
        this.walkSpeedModifier = walkSpeedModifier;
        this.sprintSpeedModifier = sprintSpeedModifier;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        toAvoid = mob.level().getEntitiesOfClass(avoidClass, mob.getBoundingBox().inflate(maxDist, 3.0, maxDist),
                        e -> e != mob && e.isAlive() && !e.isSpectator() && avoidPredicate.test(e) && mob.hasLineOfSight(e))
                .stream().min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null);
        if (toAvoid == null) return false;
        Vec3 away = mob.position().subtract(toAvoid.position());
        away = new Vec3(away.x, 0.0, away.z);
        if (away.lengthSqr() < 1.0E-4) away = new Vec3(1.0, 0.0, 0.0);
        // Minecraft instead picks a random spot away from the threat, up to 16 blocks across and 7
        // vertically, and gives up when none exists, when it is nearer the threat than the mob, or
        // when no path reaches it; this always flees 8 blocks straight away.
        fleeTo = mob.position().add(away.normalize().scale(8.0));
        return true;
    }

    @Override
    public boolean canContinueToUse() { return !mob.getNavigation().isDone(); }

    @Override
    public void start() { mob.getNavigation().moveTo(fleeTo.x, fleeTo.y, fleeTo.z, walkSpeedModifier); }

    @Override
    public void stop() { toAvoid = null; }

    @Override
    public void tick() { mob.getNavigation().setSpeedModifier(mob.distanceToSqr(toAvoid) < 49.0 ? sprintSpeedModifier : walkSpeedModifier); }
}
