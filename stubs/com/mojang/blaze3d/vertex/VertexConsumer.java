// Stand-in for Blaze3D's VertexConsumer: the chained vertex-writing calls (what is written is up to the implementation).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);
    VertexConsumer setColor(int r, int g, int b, int a);
    VertexConsumer setUv(float u, float v);
    VertexConsumer setUv1(int u, int v);
    VertexConsumer setUv2(int u, int v);
    VertexConsumer setNormal(float x, float y, float z);

    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) { return addVertex(pose.pose(), x, y, z); }
    default VertexConsumer addVertex(Matrix4f matrix, float x, float y, float z) {
        Vector3f v = matrix.transformPosition(x, y, z, new Vector3f());
        return addVertex(v.x, v.y, v.z);
    }
    default VertexConsumer setColor(float r, float g, float b, float a) { return setColor((int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255)); }
    default VertexConsumer setColor(int argb) { return setColor(argb >> 16 & 255, argb >> 8 & 255, argb & 255, argb >>> 24); }
    default VertexConsumer setLight(int packedLight) { return setUv2(packedLight & 0xFFFF, packedLight >> 16 & 0xFFFF); }
    default VertexConsumer setOverlay(int packedOverlay) { return setUv1(packedOverlay & 0xFFFF, packedOverlay >> 16 & 0xFFFF); }
    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        // The transformed normal is not normalized here, while the game's pose normalizes it
        // unless its normals are marked trusted.
        Vector3f n = pose.normal().transform(new Vector3f(x, y, z));
        return setNormal(n.x, n.y, n.z);
    }
}
