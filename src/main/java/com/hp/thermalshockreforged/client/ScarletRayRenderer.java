/*
 * Renders the Scarlet Ray entity with a GeckoLib model drawn translucent and enlarged, plus a
 * GeoEyesLayer overlay. Geometry and animation both load from the "scarlet_ray" id, and the base
 * texture comes from each entity's texture(). The overlay texture is the same for every entity.
 */
package com.hp.thermalshockreforged.client;

import com.hp.thermalshockreforged.client.geo.GeoEyesLayer;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.ScarletRayEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

public final class ScarletRayRenderer extends TsrGeoEntityRenderer<ScarletRayEntity> {
    public ScarletRayRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        // Shadow radius in blocks for this entity.
        shadowRadius = 0.4f;
        // The model is drawn at 1.25 times its size, a quarter larger than the default of 1.
        withScale(1.25f);
        // The layer is added once, in the constructor, so every Scarlet Ray drawn by this renderer
        // gets the glow pass.
        withRenderLayer(new Glow(this));
    }
    @Override
    protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
        return RenderTypes.entityTranslucent(texture);
    }
    private static final class Glow extends GeoEyesLayer<ScarletRayEntity, Void, EntityRenderState> {
        /**
         * Built once and shared by all entities; texture(entity) ignores its argument and always
         * returns this value.
         */
        private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
            "thermal_shock_reforged", "textures/entities/scarletrayglow.png");
        private Glow(ScarletRayRenderer renderer) {
            super(renderer);
        }
        @Override
        protected Identifier texture(ScarletRayEntity entity) {
            return TEXTURE;
        }
    }
    private static final class Model extends TsrGeoModel<ScarletRayEntity> {
        @Override
        public Identifier getModelResource(ScarletRayEntity entity) {
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "scarlet_ray");
        }
        @Override
        public Identifier getTextureResource(ScarletRayEntity entity) {
            // If an entity's texture() returns N, the base texture is textures/entities/N.png.
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "textures/entities/" + entity.texture() + ".png");
        }
        @Override
        public Identifier getAnimationResource(ScarletRayEntity entity) {
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "scarlet_ray");
        }
    }
}
