package com.hp.thermalshockreforged.entity;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.neoforged.neoforge.common.NeoForgeMod;

/**
 * Swims a water mob straight toward the position its navigation wants, at its SWIM_SPEED. Out of
 * water it does not move by itself.
 */
public class PassiveSwimMoveControl extends MoveControl {
    public PassiveSwimMoveControl(final Mob mob) {
        super(mob);
    }

    @Override
    public void tick() {
        if (!this.mob.isInWater() || this.operation != Operation.MOVE_TO || this.mob.getNavigation().isDone()) {
            this.mob.setSpeed(0.0F);
            this.mob.setYya(0.0F);
            return;
        }
        final double dx = this.wantedX - this.mob.getX();
        final double dy = this.wantedY - this.mob.getY();
        final double dz = this.wantedZ - this.mob.getZ();
        final double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (distance < 1.0E-4D) {
            this.mob.setSpeed(0.0F);
            return;
        }
        // The speed eases in over about eight ticks instead of jumping to full.
        final float speed = (float) (this.speedModifier * this.mob.getAttributeValue(NeoForgeMod.SWIM_SPEED));
        this.mob.setSpeed(Mth.lerp(0.125F, this.mob.getSpeed(), speed));
        // Climbs or dives in proportion to how much of the way is vertical.
        this.mob.setDeltaMovement(this.mob.getDeltaMovement().add(0.0D, this.mob.getSpeed() * (dy / distance) * 0.1D, 0.0D));
        if (dx != 0.0D || dz != 0.0D) {
            final float yaw = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
            this.mob.setYRot(this.rotateTowards(this.mob.getYRot(), yaw, 90.0F));
            this.mob.yBodyRot = this.mob.getYRot();
        }
    }
}
