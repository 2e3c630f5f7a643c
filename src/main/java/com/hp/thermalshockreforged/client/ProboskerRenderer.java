/*
 * Renders the Probosker entity through the project's GeckoLib renderer base, drawn translucent,
 * with its head turned by lookAt. The nested model loads geometry and animation from the same
 * "probosker" id, while the texture path is rebuilt for each entity from entity.texture().
 */
package com.hp.thermalshockreforged.client;

import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.ProboskerEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

public final class ProboskerRenderer extends TsrGeoEntityRenderer<ProboskerEntity> {
    public ProboskerRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        // Shadow radius in blocks, assigned after the super call so this value is the one kept.
        shadowRadius = 0.7f;
    }
    @Override
    protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
        // Uses the translucent entity render type, so the texture's alpha is blended rather than
        // drawn opaque.
        return RenderTypes.entityTranslucent(texture);
    }
    private static final class Model extends TsrGeoModel<ProboskerEntity> {
        @Override
        public Identifier getModelResource(ProboskerEntity entity) {
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "probosker");
        }
        @Override
        public Identifier getTextureResource(ProboskerEntity entity) {
            // The texture is resolved on every call, so an entity whose texture() returns N gets
            // textures/entities/N.png.
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "textures/entities/" + entity.texture() + ".png");
        }
        @Override
        public Identifier getAnimationResource(ProboskerEntity entity) {
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "probosker");
        }
        @Override
        public void adjustBones(GeoRenderState state, BoneSnapshots bones) {
            // Only the bone named "head" is passed to lookAt.
            lookAt(state, bones, "head");
        }
    }
}
