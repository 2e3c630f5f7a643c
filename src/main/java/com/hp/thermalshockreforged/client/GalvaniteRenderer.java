/*
 * Renders the galvanite entity with the mod's GeckoLib-based renderer. It uses one model and
 * animation, a per-entity body texture drawn translucent, and a larger shadow than the other
 * renderers here. On each render the model turns its "head" bone through `lookAt`. A Glow layer
 * draws a fixed glow texture over the model.
 */
package com.hp.thermalshockreforged.client;

import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.GeoEyesLayer;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.GalvaniteEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

public final class GalvaniteRenderer extends TsrGeoEntityRenderer<GalvaniteEntity> {
    public GalvaniteRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        shadowRadius = 0.5F;
        // Keeps the model at its authored size.
        withScale(1.0F);
        withRenderLayer(new Glow(this));
    }

    /**
     * Builds an identifier in the mod namespace. The Model and Glow classes use it for every
     * resource path.
     */
    private static Identifier resource(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    @Override
    protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
        return RenderTypes.entityTranslucent(texture);
    }

    private static final class Model extends TsrGeoModel<GalvaniteEntity> {
        @Override
        public Identifier getModelResource(GalvaniteEntity animatable) {
            return resource("galvanite");
        }

        @Override
        public Identifier getAnimationResource(GalvaniteEntity animatable) {
            return resource("galvanite");
        }

        @Override
        public Identifier getTextureResource(GalvaniteEntity animatable) {
            // If `texture()` returns "x", the path is "textures/entities/x.png".
            return resource("textures/entities/" + animatable.texture() + ".png");
        }

        @Override
        public void adjustBones(GeoRenderState state, BoneSnapshots bones) {
            lookAt(state, bones, "head");
        }
    }

    /**
     * Unlike ForecastRenderer's glow, this layer does not override `light`, so it keeps the
     * GeoEyesLayer default.
     */
    private static final class Glow extends GeoEyesLayer<GalvaniteEntity, Void, EntityRenderState> {
        private static final Identifier TEXTURE = resource("textures/entities/galvaniteglow.png");

        private Glow(GalvaniteRenderer renderer) {
            super(renderer);
        }

        @Override
        protected Identifier texture(GalvaniteEntity animatable) {
            return TEXTURE;
        }
    }
}
