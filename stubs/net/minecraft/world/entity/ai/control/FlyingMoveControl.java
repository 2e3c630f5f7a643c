// Stand-in for Minecraft's FlyingMoveControl: flies straight toward the wanted position, gravity off while moving.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class FlyingMoveControl extends MoveControl {
    private final int maxTurn;
    private final boolean hoversInPlace;

    public FlyingMoveControl(Mob mob, int maxTurn, boolean hoversInPlace) {
        super(mob);
        this.maxTurn = maxTurn;
        this.hoversInPlace = hoversInPlace;
    }

    @Override
    public void tick() {
        if (operation == Operation.MOVE_TO) {
            operation = Operation.WAIT;
            mob.setNoGravity(true);
            double dx = wantedX - mob.getX(), dy = wantedY - mob.getY(), dz = wantedZ - mob.getZ();
            if (dx * dx + dy * dy + dz * dz < 2.5E-7) {
                mob.setYya(0.0F);
                mob.setZza(0.0F);
                return;
            }
            float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
            mob.setYRot(rotateTowards(mob.getYRot(), yaw, 90.0F));
            double attribute = mob.onGround() ? mob.getAttributeValue(Attributes.MOVEMENT_SPEED) : mob.getAttributeValue(Attributes.FLYING_SPEED);
            float speed = (float) (speedModifier * attribute);
            mob.setSpeed(speed);
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            if (Math.abs(dy) > 1.0E-5 || horizontal > 1.0E-5) {
                float pitch = (float) -(Math.atan2(dy, horizontal) * (180.0 / Math.PI));
                mob.setXRot(rotateTowards(mob.getXRot(), pitch, maxTurn));
                mob.setYya(dy > 0.0 ? speed : -speed);
            }
        } else {
            if (!hoversInPlace) mob.setNoGravity(false);
            mob.setYya(0.0F);
            mob.setZza(0.0F);
        }
    }
}
