/*
 * GeckoLib block entity renderer for this project. Bone changes come only from the TsrGeoModel's
 * adjustBones hook, and every block is drawn with a translucent render type.
 */
package com.hp.thermalshockreforged.client.geo;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.renderer.GeoBlockRenderer;
import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.RenderPassInfo;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jspecify.annotations.Nullable;

public class TsrGeoBlockRenderer<T extends BlockEntity & GeoAnimatable> extends GeoBlockRenderer<T, BlockEntityRenderState> {
    /**
     * The model is also kept with its concrete type because adjustBones is declared on
     * TsrGeoModel, not on the GeckoLib base model.
     */
    private final TsrGeoModel<T> tsrModel;

    public TsrGeoBlockRenderer(BlockEntityRendererProvider.Context context, TsrGeoModel<T> model) {
        super(context, model);
        this.tsrModel = model;
    }

    @Override
    public void adjustModelBonesForRender(RenderPassInfo<BlockEntityRenderState> renderPassInfo,
                                          BoneSnapshots snapshots) {
        // The base method is not called, so the model's adjustBones is the only bone change this
        // override applies.
        this.tsrModel.adjustBones(renderPassInfo.renderState(), snapshots);
    }

    @Override
    public @Nullable RenderType getRenderType(BlockEntityRenderState renderState, Identifier texture) {
        // Translucent for every block state, so partly transparent texels blend instead of being
        // cut out.
        return RenderTypes.entityTranslucent(texture);
    }
}
