// Stand-in for Blaze3D's PoseStack: a stack of pose/normal matrices (real joml maths).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionfc;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Pose(new Matrix4f(), new Matrix3f())); }

    public void pushPose() { Pose top = last(); stack.push(new Pose(new Matrix4f(top.pose), new Matrix3f(top.normal))); }
    public void popPose() {
        if (stack.size() == 1) throw new IllegalStateException("PoseStack underflow");
        stack.pop();
    }
    public Pose last() { return stack.peek(); }
    public void translate(double x, double y, double z) { translate((float) x, (float) y, (float) z); }
    public void translate(float x, float y, float z) { last().pose.translate(x, y, z); }
    public void scale(float x, float y, float z) {
        Pose pose = last();
        pose.pose.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0) pose.normal.scale(-1);
        } else {
            // The game also multiplies these inverses by their product's inverse cube root, and
            // this stub does not.
            pose.normal.scale(1 / x, 1 / y, 1 / z);
        }
    }
    public void mulPose(Quaternionfc rotation) { Pose pose = last(); pose.pose.rotate(rotation); pose.normal.rotate(rotation); }
    /**
     * The normal matrix stays unchanged here, while the game updates it.
     */
    public void mulPose(Matrix4f matrix) { last().pose.mul(matrix); }

    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) { this.pose = pose; this.normal = normal; }

        public Matrix4f pose() { return pose; }
        public Matrix3f normal() { return normal; }
        public Pose copy() { return new Pose(new Matrix4f(pose), new Matrix3f(normal)); }
    }
}
