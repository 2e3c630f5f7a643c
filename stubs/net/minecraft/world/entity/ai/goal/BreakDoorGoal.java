// Stand-in for Minecraft's BreakDoorGoal: breaks a closed door in the mob's way after a while, when the difficulty allows.
package net.minecraft.world.entity.ai.goal;

import java.util.function.Predicate;

import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Mob;

public class BreakDoorGoal extends DoorInteractGoal {
    private static final int DOOR_BREAK_TIME = 240;
    private final Predicate<Difficulty> validDifficulties;
    private int breakTime;

    public BreakDoorGoal(Mob mob, Predicate<Difficulty> validDifficulties) {
        super(mob);
        this.validDifficulties = validDifficulties;
    }

    /**
     * No mobGriefing game rule check here, unlike Minecraft, where this goal cannot start while
     * that rule is off.
     */
    @Override
    public boolean canUse() { return super.canUse() && !isOpen() && validDifficulties.test(mob.level().getDifficulty()); }

    @Override
    public boolean canContinueToUse() { return breakTime <= DOOR_BREAK_TIME && !isOpen() && mob.distanceToSqr(doorPos.getX() + 0.5, doorPos.getY(), doorPos.getZ() + 0.5) < 4.0; }

    @Override
    public void start() { breakTime = 0; }

    @Override
    public void tick() {
        if (++breakTime >= DOOR_BREAK_TIME && !mob.level().isClientSide()) mob.level().destroyBlock(doorPos, false, mob, 512);
    }
}
