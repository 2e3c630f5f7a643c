/*
 * Renders the field entity with the vanilla cod model, one fixed texture and no shadow.
 * isBodyVisible always reports false, so LivingEntityRenderer takes its invisible-entity path and
 * the model is normally not drawn.
 */
package com.hp.thermalshockreforged.client.sanctum;

import com.hp.thermalshockreforged.entity.sanctum.ErrFieldEntity;

import net.minecraft.client.model.animal.fish.CodModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

public final class ErrFieldRenderer extends MobRenderer<ErrFieldEntity, LivingEntityRenderState, CodModel> {
    /**
     * Every instance uses this one texture, because getTextureLocation ignores the render state.
     */
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
            "thermal_shock_reforged",
            "textures/entities/zerkglow.png"
    );

    public ErrFieldRenderer(EntityRendererProvider.Context context) {
        // Bakes the vanilla cod model layer; the final 0.0 argument is the shadow radius, so no
        // shadow is cast.
        super(context, new CodModel(context.bakeLayer(ModelLayers.COD)), 0.0f);
    }

    @Override
    public LivingEntityRenderState createRenderState() {
        // A plain LivingEntityRenderState is enough because only the standard living-entity fields
        // are extracted.
        return new LivingEntityRenderState();
    }

    @Override
    public Identifier getTextureLocation(LivingEntityRenderState renderState) {
        return TEXTURE;
    }

    @Override
    protected boolean isBodyVisible(LivingEntityRenderState renderState) {
        return false;
    }
}
