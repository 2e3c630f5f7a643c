// Stand-in for Minecraft's player Abilities: creative building, flying and invulnerability flags.
package net.minecraft.world.entity.player;

import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
    public boolean mayBuild = true;
    private float flyingSpeed = 0.05F;
    private float walkingSpeed = 0.1F;

    public float getFlyingSpeed() { return flyingSpeed; }

    public void setFlyingSpeed(float speed) { flyingSpeed = speed; }

    public float getWalkingSpeed() { return walkingSpeed; }

    public void setWalkingSpeed(float speed) { walkingSpeed = speed; }

    /**
     * Minecraft also stores flySpeed and walkSpeed here, but this stub saves neither speed.
     */
    public void addSaveData(ValueOutput output) {
        ValueOutput child = output.child("abilities");
        child.putBoolean("invulnerable", invulnerable);
        child.putBoolean("flying", flying);
        child.putBoolean("mayfly", mayfly);
        child.putBoolean("instabuild", instabuild);
        child.putBoolean("mayBuild", mayBuild);
    }

    public void loadSaveData(ValueInput input) {
        ValueInput child = input.childOrEmpty("abilities");
        invulnerable = child.getBooleanOr("invulnerable", false);
        flying = child.getBooleanOr("flying", false);
        mayfly = child.getBooleanOr("mayfly", false);
        instabuild = child.getBooleanOr("instabuild", false);
        mayBuild = child.getBooleanOr("mayBuild", true);
    }
}
