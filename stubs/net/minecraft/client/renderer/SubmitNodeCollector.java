// Stand-in for Minecraft's SubmitNodeCollector: where renderers submit draw work (the stand-in collects and draws nothing).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.level.block.state.BlockState;

public interface SubmitNodeCollector {
    SubmitNodeCollector NOOP = new SubmitNodeCollector() {};

    default SubmitNodeCollector order(int order) { return this; }
    default void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {}
    default void submitModelPart(ModelPart part, PoseStack poseStack, RenderType renderType, int lightCoords, int overlayCoords) {}
    // A block model (what BlockModelRenderState.submitMultiLayer hands over), placed by the pose.
    default void submitBlockModel(PoseStack poseStack, BlockState state, int lightCoords, int overlayCoords, int outlineColor) {}

    @FunctionalInterface
    interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }
}
