// Stand-in for Minecraft's Control: shared helpers of the mob controls.
package net.minecraft.world.entity.ai.control;

public interface Control {
    // Turns from toward to by at most maxStep degrees.
    default float rotateTowards(float from, float to, float maxStep) {
        float delta = to - from;
        delta %= 360.0F;
        if (delta >= 180.0F) delta -= 360.0F;
        if (delta < -180.0F) delta += 360.0F;
        return from + Math.clamp(delta, -maxStep, maxStep);
    }
}
