/*
 * Base GeckoLib entity renderer for this project. During extraction it stores a per-entity render
 * scale in the render state, and applies it to both width and height when the model is scaled.
 * Bone adjustment goes to the TsrGeoModel. The render type depends on invisibility: visible
 * entities use a cutout type that subclasses can replace, while invisible ones keep the base
 * renderer's choice.
 */
package com.hp.thermalshockreforged.client.geo;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.constant.dataticket.DataTicket;
import com.geckolib.renderer.GeoEntityRenderer;
import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.RenderPassInfo;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.Nullable;

public class TsrGeoEntityRenderer<T extends Entity & GeoAnimatable> extends GeoEntityRenderer<T, EntityRenderState> {
    /**
     * Carries the scale from extraction to the scaling step, which sees only the render state and
     * not the entity.
     */
    private static final DataTicket<Float> RENDER_SCALE =
            DataTicket.create("thermal_shock_reforged:render_scale", Float.class);
    private final TsrGeoModel<T> tsrModel;

    public TsrGeoEntityRenderer(EntityRendererProvider.Context context, TsrGeoModel<T> model) {
        super(context, model);
        this.tsrModel = model;
    }

    /**
     * Hook for subclasses. The default of 1 leaves the model size unchanged.
     */
    protected float renderScale(T entity) {
        return 1.0F;
    }

    @Override
    public void addRenderData(T animatable, @Nullable Void relatedObject, EntityRenderState renderState,
                              float partialTick) {
        // Recorded once per extraction, when the entity is still at hand.
        renderState.addGeckolibData(RENDER_SCALE, renderScale(animatable));
    }

    @Override
    public void scaleModelForRender(RenderPassInfo<EntityRenderState> renderPassInfo,
                                    float widthScale, float heightScale) {
        // Falls back to 1 when no scale was stored. For example, a scale of 2 with width 1 and
        // height 1.5 passes 2 and 3 to the base method.
        float scale = renderPassInfo.getOrDefaultGeckolibData(RENDER_SCALE, 1.0F);
        super.scaleModelForRender(renderPassInfo, widthScale * scale, heightScale * scale);
    }

    @Override
    public void adjustModelBonesForRender(RenderPassInfo<EntityRenderState> renderPassInfo,
                                          BoneSnapshots snapshots) {
        this.tsrModel.adjustBones(renderPassInfo.renderState(), snapshots);
    }

    @Override
    public @Nullable RenderType getRenderType(EntityRenderState renderState, Identifier texture) {
        // Invisible entities keep whatever type the base renderer picks. Only visible ones go
        // through the overridable visibleRenderType.
        return renderState.isInvisible ? super.getRenderType(renderState, texture)
                : visibleRenderType(renderState, texture);
    }

    /**
     * Default cutout type, where each texel is either drawn or discarded. The gardenling and gaze
     * renderers override this with translucent.
     */
    protected RenderType visibleRenderType(EntityRenderState renderState, Identifier texture) {
        return RenderTypes.entityCutout(texture);
    }
}
