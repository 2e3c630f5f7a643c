// Stand-in for Minecraft's RandomSwimmingGoal: random strolls in three dimensions for swimmers.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class RandomSwimmingGoal extends RandomStrollGoal {
    public RandomSwimmingGoal(PathfinderMob mob, double speedModifier, int interval) { super(mob, speedModifier, interval); }

    @Override
    protected Vec3 getPosition() {
        // Here any point within 10 blocks horizontally and 7 vertically is returned, in water or
        // not. Minecraft picks a swimmable position.
        return new Vec3(mob.getX() + mob.getRandom().nextInt(21) - 10, mob.getY() + mob.getRandom().nextInt(15) - 7, mob.getZ() + mob.getRandom().nextInt(21) - 10);
    }
}
