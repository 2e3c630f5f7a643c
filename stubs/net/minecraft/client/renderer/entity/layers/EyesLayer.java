// Stand-in for Minecraft's EyesLayer: a full-bright layer with one render type (draws nothing).
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;

public abstract class EyesLayer<S extends EntityRenderState, M extends EntityModel<S>> extends RenderLayer<S, M> {
    public EyesLayer(RenderLayerParent<S, M> renderer) { super(renderer); }

    public abstract RenderType renderType();

    /**
     * Only the render type is asked for here; Minecraft submits the model with it at full
     * brightness.
     */
    @Override public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, S state, float yRot, float xRot) {
        collector.order(1);
        renderType();
    }
}
