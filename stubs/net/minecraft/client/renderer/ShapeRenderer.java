// Stand-in for Minecraft's ShapeRenderer: writes a VoxelShape's edges as line vertices.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class ShapeRenderer {
    private ShapeRenderer() {}

    // Each box of the shape gives its 12 edges, two vertices each, offset by (x, y, z).
    public static void renderShape(PoseStack poseStack, VertexConsumer consumer, VoxelShape shape, double x, double y, double z, int color, float lineWidth) {
        for (AABB box : shape.toAabbs()) {
            double[] xs = {box.minX, box.maxX}, ys = {box.minY, box.maxY}, zs = {box.minZ, box.maxZ};
            for (int axis = 0; axis < 3; axis++)
                for (int a = 0; a < 2; a++)
                    for (int b = 0; b < 2; b++)
                        for (int end = 0; end < 2; end++) {
                            double px = axis == 0 ? xs[end] : xs[a], py = axis == 1 ? ys[end] : axis == 0 ? ys[a] : ys[b], pz = axis == 2 ? zs[end] : zs[b];
                            consumer.addVertex(poseStack.last(), (float) (px + x), (float) (py + y), (float) (pz + z)).setColor(color);
                        }
        }
    }
}
