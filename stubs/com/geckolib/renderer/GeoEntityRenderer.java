// Stand-in for GeckoLib's GeoEntityRenderer: an entity renderer driven by a GeoModel, layers and animations.
package com.geckolib.renderer;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.constant.DataTickets;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.GeoRenderer;
import com.geckolib.renderer.layer.GeoRenderLayer;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import org.jspecify.annotations.Nullable;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable, R extends EntityRenderState & GeoRenderState>
        extends EntityRenderer<T, R> implements GeoRenderer<T, Void, R> {
    protected final GeoModel<T> model;
    protected final List<GeoRenderLayer<T, Void, R>> renderLayers = new ArrayList<>();
    protected float scaleWidth = 1;
    protected float scaleHeight = 1;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    public GeoEntityRenderer<T, R> withRenderLayer(GeoRenderLayer<T, Void, R> layer) {
        renderLayers.add(layer);
        return this;
    }

    public GeoEntityRenderer<T, R> withScale(float scale) {
        scaleWidth = scale;
        scaleHeight = scale;
        return this;
    }

    @Override public GeoModel<T> getGeoModel() { return model; }
    @Override public List<GeoRenderLayer<T, Void, R>> getRenderLayers() { return renderLayers; }
    @Override public long getInstanceId(T animatable, @Nullable Void relatedObject) { return animatable.getId(); }

    // A living render state serves every entity, so head rotations are there when the entity has them.
    @Override
    @SuppressWarnings("unchecked")
    public R createRenderState() { return (R) new LivingEntityRenderState(); }

    @Override
    public void extractRenderState(T entity, R state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        if (entity instanceof LivingEntity living && state instanceof LivingEntityRenderState livingState) {
            livingState.bodyRot = living.yBodyRot;
            livingState.yRot = living.yHeadRot - living.yBodyRot;
            livingState.xRot = living.getXRot();
            livingState.deathTime = living.deathTime > 0 ? living.deathTime + partialTick : 0;
        }
        state.addGeckolibData(DataTickets.ENTITY_PITCH, entity.getXRot());
        state.addGeckolibData(DataTickets.PACKED_LIGHT, state.lightCoords);
        fillRenderState(entity, null, state, partialTick, entity.tickCount + partialTick);
    }

    @Override
    public void submit(R state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        submitPass(state, poseStack, collector, scaleWidth, scaleHeight);
        super.submit(state, poseStack, collector, camera);
    }

    // How far a dying entity tips over, in degrees.
    protected float getDeathMaxRotation(GeoRenderState renderState) { return 90; }

    @Override
    public @Nullable RenderType getRenderType(R renderState, Identifier texture) {
        return renderState.isInvisible ? RenderTypes.entityTranslucent(texture) : RenderTypes.entityCutout(texture);
    }
}
