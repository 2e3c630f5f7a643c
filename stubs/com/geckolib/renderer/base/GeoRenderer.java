// Stand-in for GeckoLib's GeoRenderer: the hooks of a GeckoLib renderer and its render-state plumbing.
package com.geckolib.renderer.base;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.constant.DataTickets;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.layer.GeoRenderLayer;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import org.jspecify.annotations.Nullable;

public interface GeoRenderer<T extends GeoAnimatable, O, R extends GeoRenderState> {
    GeoModel<T> getGeoModel();

    List<GeoRenderLayer<T, O, R>> getRenderLayers();

    // Which animation manager of the animatable's cache this render uses.
    default long getInstanceId(T animatable, @Nullable O relatedObject) { return 0; }

    default void addRenderData(T animatable, @Nullable O relatedObject, R renderState, float partialTick) {}

    default void adjustModelBonesForRender(RenderPassInfo<R> renderPassInfo, BoneSnapshots snapshots) {}

    default void scaleModelForRender(RenderPassInfo<R> renderPassInfo, float widthScale, float heightScale) {}

    default @Nullable RenderType getRenderType(R renderState, Identifier texture) { return RenderTypes.entityCutout(texture); }

    // Submits the model with a render type; the stand-in draws nothing.
    default void submitRenderTasks(RenderPassInfo<R> renderPassInfo, SubmitNodeCollector collector, @Nullable RenderType renderType) {}

    // Extraction: base tickets, the renderer's, layers' and model's data, then one animation step at animTick
    // of the instance's controllers, whose handlers read the state's data.
    default void fillRenderState(T animatable, @Nullable O relatedObject, R renderState, float partialTick, double animTick) {
        renderState.addGeckolibData(DataTickets.ANIMATABLE_CLASS, animatable.getClass());
        renderState.addGeckolibData(DataTickets.PARTIAL_TICK, partialTick);
        addRenderData(animatable, relatedObject, renderState, partialTick);
        for (GeoRenderLayer<T, O, R> layer : getRenderLayers()) layer.addRenderData(animatable, relatedObject, renderState, partialTick);
        getGeoModel().addAdditionalStateData(animatable, relatedObject, renderState);
        animatable.getAnimatableInstanceCache().getManagerForId(getInstanceId(animatable, relatedObject))
                .processAnimations(animTick, renderState.getDataMap());
    }

    // Submission: scale and bone hooks (no model geometry is loaded, so no bones), the model, then the layers.
    default void submitPass(R renderState, PoseStack poseStack, SubmitNodeCollector collector, float widthScale, float heightScale) {
        RenderType renderType = getRenderType(renderState, getGeoModel().getTextureResource(renderState));
        RenderPassInfo<R> pass = new RenderPassInfo<>(this, renderState, poseStack, renderType != null);
        scaleModelForRender(pass, widthScale, heightScale);
        adjustModelBonesForRender(pass, new BoneSnapshots(List.of()));
        if (renderType != null) submitRenderTasks(pass, collector, renderType);
        for (GeoRenderLayer<T, O, R> layer : getRenderLayers()) layer.submitRenderTask(pass, collector);
    }
}
