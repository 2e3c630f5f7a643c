// Stand-in for Minecraft's PathNavigation: moves a mob plainly in a straight line toward a position or entity.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    protected double speedModifier;
    private Vec3 target;
    private Entity targetEntity;
    private int tick;
    private int lastProgressTick;
    private Vec3 lastProgressPos = Vec3.ZERO;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    // Whether the mob moves in three dimensions (fliers, swimmers) rather than along the ground.
    protected boolean isThreeDimensional() { return false; }

    public boolean moveTo(double x, double y, double z, double speed) {
        target = new Vec3(x, y, z);
        targetEntity = null;
        start(speed);
        // Always true here, while Minecraft returns false when no path can be found.
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        if (entity == null || entity.level() != mob.level()) return false;
        target = entity.position();
        targetEntity = entity;
        start(speed);
        return true;
    }

    public boolean moveTo(BlockPos pos, double speed) { return moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, speed); }

    private void start(double speed) {
        speedModifier = speed;
        lastProgressTick = tick;
        lastProgressPos = mob.position();
    }

    public void setSpeedModifier(double speed) { speedModifier = speed; }

    public Vec3 getTargetPos() { return target; }

    public boolean isDone() { return target == null; }

    public boolean isInProgress() { return !isDone(); }

    public void stop() {
        target = null;
        targetEntity = null;
    }

    public void tick() {
        tick++;
        if (target == null) return;
        if (targetEntity != null) {
            if (targetEntity.isRemoved()) {
                stop();
                return;
            }
            target = targetEntity.position();
        }
        double dx = target.x - mob.getX(), dy = target.y - mob.getY(), dz = target.z - mob.getZ();
        double reach = Math.max(0.5, mob.getBbWidth() / 2.0 + (targetEntity != null ? targetEntity.getBbWidth() / 2.0 : 0.0));
        boolean arrived = dx * dx + dz * dz < reach * reach && (!isThreeDimensional() || Math.abs(dy) < 1.0);
        if (arrived) {
            stop();
            return;
        }
        if (tick - lastProgressTick >= 100) {
            if (mob.position().distanceToSqr(lastProgressPos) < 1.5 * 1.5) {
                stop();
                return;
            }
            lastProgressTick = tick;
            lastProgressPos = mob.position();
        }
        // Steers straight at the target with no pathfinding, so unlike Minecraft the mob does not
        // route around blocks.
        mob.getMoveControl().setWantedPosition(target.x, target.y, target.z, speedModifier);
    }
}
