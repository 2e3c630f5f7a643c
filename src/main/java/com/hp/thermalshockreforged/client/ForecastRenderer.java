/*
 * Renders the forecast entity with the mod's GeckoLib-based renderer. The body is drawn
 * translucent using a per-entity texture. A Glow layer then redraws the model with a fixed glow
 * texture at full brightness, so those parts stay lit in the dark.
 */
package com.hp.thermalshockreforged.client;

import com.hp.thermalshockreforged.client.geo.GeoEyesLayer;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.ForecastEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

public final class ForecastRenderer extends TsrGeoEntityRenderer<ForecastEntity> {
    public ForecastRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        shadowRadius = 0.2F;
        // Registers the glow layer, which is drawn in addition to the base model.
        withRenderLayer(new Glow(this));
    }

    @Override
    protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
        // Translucent, so alpha in the entity texture is blended.
        return RenderTypes.entityTranslucent(texture);
    }

    private static final class Model extends TsrGeoModel<ForecastEntity> {
        @Override
        public Identifier getModelResource(ForecastEntity animatable) {
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "forecast");
        }

        @Override
        public Identifier getTextureResource(ForecastEntity animatable) {
            // The texture path comes from the entity: if `texture()` returns "x", this gives
            // "textures/entities/x.png".
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "textures/entities/" + animatable.texture() + ".png");
        }

        @Override
        public Identifier getAnimationResource(ForecastEntity animatable) {
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "forecast");
        }
    }

    /**
     * Eyes-style layer that uses the same texture for every forecast entity, whatever the entity's
     * own `texture()` returns.
     */
    private static final class Glow extends GeoEyesLayer<ForecastEntity, Void, EntityRenderState> {
        private static final Identifier TEXTURE =
                Identifier.fromNamespaceAndPath("thermal_shock_reforged", "textures/entities/forecast_glow.png");

        private Glow(ForecastRenderer renderer) {
            super(renderer);
        }

        @Override
        protected Identifier texture(ForecastEntity animatable) {
            return TEXTURE;
        }

        @Override
        protected int light(int light) {
            // 0xF000F0 is Minecraft's packed light value with block and sky light both at maximum,
            // so world lighting never dims this layer.
            return 0xF000F0;
        }
    }
}
