// Stand-in for Minecraft's RemoveBlockGoal: walks to a nearby block of one kind and destroys it.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.block.Block;

public class RemoveBlockGoal extends Goal {
    private final Block blockToRemove;
    private final PathfinderMob mob;
    private final double speedModifier;
    private final int verticalSearchRange;
    private BlockPos blockPos;
    private int ticksSinceReached;

    public RemoveBlockGoal(Block block, PathfinderMob mob, double speedModifier, int verticalSearchRange) {
        this.blockToRemove = block;
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.verticalSearchRange = verticalSearchRange;
        setFlags(EnumSet.of(Flag.MOVE, Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        // Here there is no check of the mobGriefing game rule. Minecraft's RemoveBlockGoal will
        // not start when that rule is off, and its horizontal search reaches 24 blocks, not the
        // fixed 8 used below.
        if (mob.getRandom().nextInt(reducedTickDelay(20)) != 0) return false;
        BlockPos origin = mob.blockPosition();
        BlockPos best = null;
        for (int dy = -verticalSearchRange; dy <= verticalSearchRange; dy++)
            for (int dx = -8; dx <= 8; dx++)
                for (int dz = -8; dz <= 8; dz++) {
                    BlockPos pos = origin.offset(dx, dy, dz);
                    if (mob.level().getBlockState(pos).is(blockToRemove) && (best == null || pos.distSqr(origin) < best.distSqr(origin))) best = pos;
                }
        blockPos = best;
        return best != null;
    }

    @Override
    public boolean canContinueToUse() { return blockPos != null && mob.level().getBlockState(blockPos).is(blockToRemove) && ticksSinceReached < 60; }

    @Override
    public void start() {
        ticksSinceReached = 0;
        mob.getNavigation().moveTo(blockPos.getX() + 0.5, blockPos.getY() + 1, blockPos.getZ() + 0.5, speedModifier);
    }

    @Override
    public void stop() { mob.getNavigation().stop(); }

    @Override
    public void tick() {
        if (mob.distanceToSqr(blockPos.getX() + 0.5, blockPos.getY(), blockPos.getZ() + 0.5) < 2.25 * 2.25) {
            if (++ticksSinceReached >= 40 && !mob.level().isClientSide()) mob.level().removeBlock(blockPos, false);
        } else if (mob.getNavigation().isDone()) {
            mob.getNavigation().moveTo(blockPos.getX() + 0.5, blockPos.getY() + 1, blockPos.getZ() + 0.5, speedModifier);
        }
    }
}
