/*
 * Draws the guardian pylon through the mod's GeckoLib-based renderer, with no shadow and no death
 * tilt, plus an extra Glow render layer. The nested Model supplies geometry, animation and a
 * per-entity texture, and it does not override adjustBones. Glow hands GeoEyesLayer one fixed
 * texture regardless of the entity. Both nested classes build their identifiers through the shared
 * namespace helper.
 */
package com.hp.thermalshockreforged.client.sanctum;

import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.GeoEyesLayer;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.sanctum.GuardianPylonEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

public final class GuardianPylonRenderer extends TsrGeoEntityRenderer<GuardianPylonEntity> {
    public GuardianPylonRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        // A shadow radius of zero means no shadow is drawn under the pylon.
        this.shadowRadius = 0.0f;
        this.withScale(1.0f);
        // Registers the Glow layer, which gives GeoEyesLayer the fixed surge_pylon texture instead
        // of the per-entity one.
        this.withRenderLayer(new Glow(this));
    }

    @Override
    protected float getDeathMaxRotation(GeoRenderState renderState) {
        // Returning 0 degrees removes the sideways tip-over that is otherwise applied while the
        // entity is dying.
        return 0.0f;
    }

    private static Identifier resource(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    @Override
    protected RenderType visibleRenderType(EntityRenderState renderState, Identifier texture) {
        return RenderTypes.entityTranslucent(texture);
    }

    /**
     * There is no adjustBones override here, so no bone is passed to lookAt for the pylon.
     */
    private static final class Model extends TsrGeoModel<GuardianPylonEntity> {
        @Override
        public Identifier getModelResource(GuardianPylonEntity animatable) {
            return resource("primary_pylon");
        }

        @Override
        public Identifier getAnimationResource(GuardianPylonEntity animatable) {
            return resource("primary_pylon");
        }

        @Override
        public Identifier getTextureResource(GuardianPylonEntity animatable) {
            // The base texture is chosen per entity: a texture() value of "pylon" gives
            // textures/entities/pylon.png.
            return resource("textures/entities/" + animatable.texture() + ".png");
        }
    }

    private static final class Glow
            extends GeoEyesLayer<GuardianPylonEntity, Void, EntityRenderState> {
        /**
         * This is resolved once, when Glow is initialised, and the same texture is returned for
         * every entity.
         */
        private static final Identifier TEXTURE = resource(
                "textures/entities/surge_pylon.png"
        );

        private Glow(GuardianPylonRenderer renderer) {
            super(renderer);
        }

        @Override
        protected Identifier texture(GuardianPylonEntity animatable) {
            return TEXTURE;
        }
    }
}
