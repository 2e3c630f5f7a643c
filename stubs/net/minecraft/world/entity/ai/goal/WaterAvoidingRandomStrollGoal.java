// Stand-in for Minecraft's WaterAvoidingRandomStrollGoal: random strolls that skip positions in water.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class WaterAvoidingRandomStrollGoal extends RandomStrollGoal {
    protected final float probability;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) { this(mob, speedModifier, 0.001F); }

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier, float probability) {
        super(mob, speedModifier);
        this.probability = probability;
    }

    @Override
    protected Vec3 getPosition() {
        // Here probability is unused. Minecraft uses it to choose a land-only search over the
        // plain stroll position.
        Vec3 pos = super.getPosition();
        return pos != null && mob.level().getFluidState(BlockPos.containing(pos.x, pos.y, pos.z)).is(FluidTags.WATER) ? null : pos;
    }
}
