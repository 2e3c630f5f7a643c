/*
 * GeckoLib item renderer for this project. Bone changes come only from the TsrGeoModel's
 * adjustBones hook, and items are always drawn translucent.
 */
package com.hp.thermalshockreforged.client.geo;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.renderer.GeoItemRenderer;
import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.RenderPassInfo;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

import org.jspecify.annotations.Nullable;

public class TsrGeoItemRenderer<T extends Item & GeoAnimatable> extends GeoItemRenderer<T> {
    /**
     * Kept with its concrete type so adjustBones can be reached.
     */
    private final TsrGeoModel<T> tsrModel;

    public TsrGeoItemRenderer(TsrGeoModel<T> model) {
        super(model);
        this.tsrModel = model;
    }

    @Override
    public void adjustModelBonesForRender(RenderPassInfo<GeoRenderState> renderPassInfo, BoneSnapshots snapshots) {
        // Replaces the base bone adjustment; no super call is made.
        this.tsrModel.adjustBones(renderPassInfo.renderState(), snapshots);
    }

    @Override
    public @Nullable RenderType getRenderType(GeoRenderState renderState, Identifier texture) {
        // Translucent for every item render, so partly transparent texels blend.
        return RenderTypes.entityTranslucent(texture);
    }
}
