/*
 * Draws the ripple entity through the mod's GeckoLib-based renderer, with a half-block shadow,
 * unit scale and a translucent visible pass. The nested Model loads the "trojan" geometry and
 * animation with a per-entity texture, and it does not override adjustBones. An extra Glow layer
 * hands GeoEyesLayer one fixed glow texture. Both nested classes build their identifiers through
 * the shared namespace helper.
 */
package com.hp.thermalshockreforged.client.sanctum;

import com.hp.thermalshockreforged.client.geo.GeoEyesLayer;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.sanctum.RippleEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

public final class RippleRenderer extends TsrGeoEntityRenderer<RippleEntity> {
    public RippleRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        this.shadowRadius = 0.5f;
        // A scale of 1.0 keeps the authored model size.
        this.withScale(1.0f);
        // Registers Glow as an extra render layer, so GeoEyesLayer gets the fixed ripple_glow
        // texture rather than the per-entity one.
        this.withRenderLayer(new Glow(this));
    }

    private static Identifier resource(String path) {
        // Both Model and Glow resolve their identifiers here, which keeps them in the
        // thermal_shock_reforged namespace.
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    @Override
    protected RenderType visibleRenderType(EntityRenderState renderState, Identifier texture) {
        return RenderTypes.entityTranslucent(texture);
    }

    private static final class Model extends TsrGeoModel<RippleEntity> {
        @Override
        public Identifier getModelResource(RippleEntity animatable) {
            // The ripple uses the asset name "trojan" for both geometry and animation, so both
            // files must carry that name.
            return resource("trojan");
        }

        @Override
        public Identifier getAnimationResource(RippleEntity animatable) {
            return resource("trojan");
        }

        @Override
        public Identifier getTextureResource(RippleEntity animatable) {
            // The base texture is chosen per entity: a texture() value of "ripple" gives
            // textures/entities/ripple.png.
            return resource("textures/entities/" + animatable.texture() + ".png");
        }
    }

    private static final class Glow extends GeoEyesLayer<RippleEntity, Void, EntityRenderState> {
        /**
         * This is built once, when Glow is initialised, and every ripple shares the same glow
         * texture.
         */
        private static final Identifier TEXTURE = resource(
                "textures/entities/ripple_glow.png"
        );

        private Glow(RippleRenderer renderer) {
            super(renderer);
        }

        @Override
        protected Identifier texture(RippleEntity animatable) {
            return TEXTURE;
        }
    }
}
