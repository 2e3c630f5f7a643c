// Stand-in for Minecraft's Camera: position and rotation of the view (set to follow the player each client tick).
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private final Quaternionf rotation = new Quaternionf();
    private float xRot, yRot;

    public Vec3 position() { return position; }
    public Quaternionf rotation() { return rotation; }
    public float xRot() { return xRot; }
    public float yRot() { return yRot; }

    public void setPosition(Vec3 position) { this.position = position; }

    public void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
        rotation.rotationYXZ((float) Math.PI - yRot * ((float) Math.PI / 180F), -xRot * ((float) Math.PI / 180F), 0.0F);
    }
}
