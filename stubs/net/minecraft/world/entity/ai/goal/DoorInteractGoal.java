// Stand-in for Minecraft's DoorInteractGoal: finds a door in the block a mob stands in or walks into.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;

public abstract class DoorInteractGoal extends Goal {
    protected final Mob mob;
    protected BlockPos doorPos = BlockPos.ZERO;
    protected boolean hasDoor;

    public DoorInteractGoal(Mob mob) { this.mob = mob; }

    protected boolean isOpen() {
        BlockState state = mob.level().getBlockState(doorPos);
        return state.getBlock() instanceof DoorBlock && DoorBlock.isOpen(state);
    }

    protected void setOpen(boolean open) {
        BlockState state = mob.level().getBlockState(doorPos);
        if (state.getBlock() instanceof DoorBlock door) door.setOpen(mob, mob.level(), state, doorPos, open);
    }

    @Override
    public boolean canUse() {
        // Minecraft needs a horizontal collision and a path, and takes only wooden doors near its
        // next nodes; here any door block counts.
        double yaw = mob.getYRot() * (Math.PI / 180.0);
        BlockPos ahead = BlockPos.containing(mob.getX() - Math.sin(yaw) * 0.8, mob.getY(), mob.getZ() + Math.cos(yaw) * 0.8);
        for (BlockPos pos : new BlockPos[] {mob.blockPosition(), ahead}) {
            if (mob.level().getBlockState(pos).getBlock() instanceof DoorBlock) {
                doorPos = pos;
                hasDoor = true;
                return true;
            }
        }
        hasDoor = false;
        return false;
    }
}
