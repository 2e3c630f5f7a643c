// Stand-in for Minecraft's OpenDoorGoal: opens a door the mob walks into, optionally closing it again.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class OpenDoorGoal extends DoorInteractGoal {
    private final boolean closeDoor;
    private int forgetTime;

    public OpenDoorGoal(Mob mob, boolean closeDoor) {
        super(mob);
        this.closeDoor = closeDoor;
    }

    @Override
    public boolean canContinueToUse() { return closeDoor && forgetTime > 0; }

    @Override
    public void start() {
        forgetTime = 20;
        setOpen(true);
    }

    @Override
    public void stop() { if (closeDoor) setOpen(false); }

    @Override
    public void tick() { forgetTime--; }
}
