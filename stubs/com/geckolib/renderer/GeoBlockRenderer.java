// Stand-in for GeckoLib's GeoBlockRenderer: a block-entity renderer driven by a GeoModel, layers and animations.
package com.geckolib.renderer;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.GeoRenderer;
import com.geckolib.renderer.layer.GeoRenderLayer;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public class GeoBlockRenderer<T extends BlockEntity & GeoAnimatable, R extends BlockEntityRenderState & GeoRenderState>
        implements BlockEntityRenderer<T, R>, GeoRenderer<T, Void, R> {
    protected final GeoModel<T> model;
    protected final List<GeoRenderLayer<T, Void, R>> renderLayers = new ArrayList<>();

    public GeoBlockRenderer(BlockEntityRendererProvider.Context context, GeoModel<T> model) { this.model = model; }

    public GeoBlockRenderer<T, R> withRenderLayer(GeoRenderLayer<T, Void, R> layer) {
        renderLayers.add(layer);
        return this;
    }

    @Override public GeoModel<T> getGeoModel() { return model; }
    @Override public List<GeoRenderLayer<T, Void, R>> getRenderLayers() { return renderLayers; }

    @Override
    @SuppressWarnings("unchecked")
    public R createRenderState() { return (R) new BlockEntityRenderState(); }

    @Override
    public void extractRenderState(T blockEntity, R state, float partialTick, Vec3 cameraPos) {
        BlockEntityRenderer.super.extractRenderState(blockEntity, state, partialTick, cameraPos);
        double tick = blockEntity.getLevel() == null ? 0 : blockEntity.getLevel().getGameTime();
        fillRenderState(blockEntity, null, state, partialTick, tick + partialTick);
    }

    @Override
    public void submit(R state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        submitPass(state, poseStack, collector, 1, 1);
    }
}
