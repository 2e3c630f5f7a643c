// Stand-in for Minecraft's PanicGoal: after being hurt (or while burning) runs to a random nearby position.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;

public class PanicGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;
    protected double posX, posY, posZ;
    protected boolean isRunning;

    public PanicGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    protected boolean shouldPanic() { return mob.getLastHurtByMob() != null && mob.tickCount - mob.getLastHurtByMobTimestamp() < 100 || mob.isOnFire(); }

    @Override
    public boolean canUse() {
        if (!shouldPanic()) return false;
        // Here a point within 5 blocks always succeeds. Minecraft looks for water when the mob is
        // burning and otherwise uses a position search that can fail.
        posX = mob.getX() + mob.getRandom().nextInt(11) - 5;
        posY = mob.getY();
        posZ = mob.getZ() + mob.getRandom().nextInt(11) - 5;
        return true;
    }

    public boolean isRunning() { return isRunning; }

    @Override
    public void start() {
        mob.getNavigation().moveTo(posX, posY, posZ, speedModifier);
        isRunning = true;
    }

    @Override
    public void stop() { isRunning = false; }

    @Override
    public boolean canContinueToUse() { return !mob.getNavigation().isDone(); }
}
