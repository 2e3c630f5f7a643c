// Stand-in for Minecraft's HurtByTargetGoal: targets whoever last hurt the mob, optionally alerting nearby mobs of its kind.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

public class HurtByTargetGoal extends TargetGoal {
    private static final TargetingConditions HURT_BY_TARGETING = TargetingConditions.forCombat().ignoreLineOfSight().ignoreInvisibilityTesting();
    private final Class<?>[] toIgnoreDamage;
    private boolean alertSameType;
    private int timestamp;
    private Class<?>[] toIgnoreAlert;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.toIgnoreDamage = toIgnoreDamage;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        LivingEntity attacker = mob.getLastHurtByMob();
        // Here there is no check of the universalAnger game rule. In Minecraft, when that rule is
        // on, this goal ignores player attackers.
        if (mob.getLastHurtByMobTimestamp() == timestamp || attacker == null) return false;
        for (Class<?> ignored : toIgnoreDamage) if (ignored.isAssignableFrom(attacker.getClass())) return false;
        return canAttack(attacker, HURT_BY_TARGETING);
    }

    public HurtByTargetGoal setAlertOthers(Class<?>... toIgnoreAlert) {
        alertSameType = true;
        this.toIgnoreAlert = toIgnoreAlert;
        return this;
    }

    @Override
    public void start() {
        mob.setTarget(mob.getLastHurtByMob());
        targetMob = mob.getTarget();
        timestamp = mob.getLastHurtByMobTimestamp();
        unseenMemoryTicks = 300;
        if (alertSameType) alertOthers();
        super.start();
    }

    protected void alertOthers() {
        double range = getFollowDistance();
        for (Mob other : mob.level().getEntitiesOfClass(mob.getClass(), mob.getBoundingBox().inflate(range, 10.0, range), m -> m != mob && m.getTarget() == null)) {
            boolean ignored = false;
            for (Class<?> c : toIgnoreAlert) if (other.getClass() == c) ignored = true;
            // Minecraft also skips mobs allied to the attacker, and tamable mobs with a different
            // owner. This stub does not.
            if (!ignored && other.getLastHurtByMob() != mob.getLastHurtByMob()) alertOther(other, mob.getLastHurtByMob());
        }
    }

    protected void alertOther(Mob other, LivingEntity target) { other.setTarget(target); }
}
