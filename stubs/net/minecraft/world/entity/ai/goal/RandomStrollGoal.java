// Stand-in for Minecraft's RandomStrollGoal: every so often walks to a random nearby position.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class RandomStrollGoal extends Goal {
    public static final int DEFAULT_INTERVAL = 120;
    protected final PathfinderMob mob;
    protected double wantedX, wantedY, wantedZ;
    protected final double speedModifier;
    protected int interval;
    protected boolean forceTrigger;
    private final boolean checkNoActionTime;

    public RandomStrollGoal(PathfinderMob mob, double speedModifier) { this(mob, speedModifier, DEFAULT_INTERVAL); }

    public RandomStrollGoal(PathfinderMob mob, double speedModifier, int interval) { this(mob, speedModifier, interval, true); }

    public RandomStrollGoal(PathfinderMob mob, double speedModifier, int interval, boolean checkNoActionTime) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.interval = interval;
        this.checkNoActionTime = checkNoActionTime;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (mob.isVehicle()) return false;
        // Here checkNoActionTime is ignored. In Minecraft, when it is set, a mob with a no-action
        // time of 100 or more does not stroll. Also, reducedTickDelay(120) stays 120 here, a
        // 1-in-120 chance, where Minecraft gives 60.
        if (!forceTrigger && mob.getRandom().nextInt(reducedTickDelay(interval)) != 0) return false;
        Vec3 pos = getPosition();
        if (pos == null) return false;
        wantedX = pos.x;
        wantedY = pos.y;
        wantedZ = pos.z;
        forceTrigger = false;
        return true;
    }

    // A random position up to 10 blocks away horizontally and 7 vertically.
    protected Vec3 getPosition() {
        double x = mob.getX() + mob.getRandom().nextInt(21) - 10, z = mob.getZ() + mob.getRandom().nextInt(21) - 10;
        double y = mob.isNoGravity() ? mob.getY() + mob.getRandom().nextInt(15) - 7 : mob.getY();
        return new Vec3(x, y, z);
    }

    @Override
    public boolean canContinueToUse() { return !mob.getNavigation().isDone() && !mob.isVehicle(); }

    @Override
    public void start() { mob.getNavigation().moveTo(wantedX, wantedY, wantedZ, speedModifier); }

    @Override
    public void stop() {
        mob.getNavigation().stop();
        super.stop();
    }

    public void trigger() { forceTrigger = true; }

    public void setInterval(int interval) { this.interval = interval; }
}
