// Stand-in for Minecraft's SubmitNodeCollector: where renderers submit draw work (the stand-in collects and draws nothing).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.rendertype.RenderType;

public interface SubmitNodeCollector {
    SubmitNodeCollector NOOP = new SubmitNodeCollector() {};

    default SubmitNodeCollector order(int order) { return this; }
    default void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {}
    default void submitModelPart(ModelPart part, PoseStack poseStack, RenderType renderType, int lightCoords, int overlayCoords) {}

    @FunctionalInterface
    interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }
}
