// Stand-in for Minecraft's WalkAnimationState: limb swing speed and position of a walking entity.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;

    public void setSpeed(float speed) { this.speed = speed; }

    public void update(float target, float factor) {
        speedOld = speed;
        // Clamps target to 1; Minecraft's update leaves that to its callers.
        speed += (Math.min(target, 1.0F) - speed) * factor;
        position += speed;
    }

    public float speed() { return speed; }

    public float speed(float partialTick) { return speedOld + (speed - speedOld) * partialTick; }

    public float position() { return position; }

    public float position(float partialTick) { return position - speed * (1.0F - partialTick); }

    public boolean isMoving() { return speed > 1.0E-5F; }
}
