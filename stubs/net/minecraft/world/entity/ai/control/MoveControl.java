// Stand-in for Minecraft's MoveControl: turns a mob toward its wanted position and sets its forward speed.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl implements Control {
    public enum Operation { WAIT, MOVE_TO, STRAFE, JUMPING }

    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ;
    protected double speedModifier;
    protected float strafeForwards, strafeRight;
    protected Operation operation = Operation.WAIT;

    public MoveControl(Mob mob) { this.mob = mob; }

    public boolean hasWanted() { return operation == Operation.MOVE_TO; }

    public double getSpeedModifier() { return speedModifier; }

    public double getWantedX() { return wantedX; }

    public double getWantedY() { return wantedY; }

    public double getWantedZ() { return wantedZ; }

    public void setWantedPosition(double x, double y, double z, double speed) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        speedModifier = speed;
        if (operation != Operation.JUMPING) operation = Operation.MOVE_TO;
    }

    public void strafe(float forwards, float right) {
        operation = Operation.STRAFE;
        strafeForwards = forwards;
        strafeRight = right;
        speedModifier = 0.25;
    }

    public void tick() {
        if (operation == Operation.STRAFE) {
            float speed = (float) (speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
            mob.setSpeed(speed);
            // Minecraft sets zza and xxa to the raw strafe values, after an edge check; this
            // scales them by speed, unchecked.
            mob.setZza(strafeForwards * speed);
            mob.setXxa(strafeRight * speed);
            operation = Operation.WAIT;
        } else if (operation == Operation.MOVE_TO) {
            operation = Operation.WAIT;
            double dx = wantedX - mob.getX(), dy = wantedY - mob.getY(), dz = wantedZ - mob.getZ();
            if (dx * dx + dy * dy + dz * dz < 2.5E-7) {
                mob.setZza(0.0F);
                return;
            }
            float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
            mob.setYRot(rotateTowards(mob.getYRot(), yaw, 90.0F));
            mob.setSpeed((float) (speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
            double width = Math.max(1.0F, mob.getBbWidth());
            // Minecraft compares against max(1, width) unsquared and jumps when inside a block's
            // collision shape, not on horizontalCollision.
            if (dy > mob.maxUpStep() && dx * dx + dz * dz < width * width || mob.horizontalCollision && dy > 0.0) {
                mob.getJumpControl().jump();
                operation = Operation.JUMPING;
            }
        } else if (operation == Operation.JUMPING) {
            mob.setSpeed((float) (speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
            if (mob.onGround()) operation = Operation.WAIT;
        } else {
            mob.setZza(0.0F);
        }
    }
}
