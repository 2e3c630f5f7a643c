/*
 * Draws the angry cavebloomer with a model whose geometry and animation both come from
 * "angry_cavebloomer" and whose texture follows the entity's texture() stem. The head bone turns
 * toward the target on every frame. On top of the body, one shared glow texture is drawn as a
 * second layer. The renderer also cancels the death tilt.
 */
package com.hp.thermalshockreforged.client.cavebloomer;

import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.GeoEyesLayer;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.cavebloomer.AngryCavebloomerEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

/** Client renderer for the evolved CAVEBLOOMER: translucent body, head tracking (always on),
 * the {@code 1.0} fixed display scale, a glowing-eye layer, and a FIXED death pose (it does
 * not keel over when killed).
 */
public final class AngryCavebloomerRenderer extends TsrGeoEntityRenderer<AngryCavebloomerEntity> {

    public AngryCavebloomerRenderer(final EntityRendererProvider.Context context) {
        super(context, new Model());
        this.shadowRadius = 1.2F;
        // An explicit scale of 1.0 keeps the model at its authored size.
        this.withScale(1.0F);
        this.withRenderLayer(new Glow(this));
    }

    /** {@code angry_cavebloomer} with the entity's texture; head always tracks its target. */
    private static final class Model extends TsrGeoModel<AngryCavebloomerEntity> {
        @Override
        public Identifier getModelResource(final AngryCavebloomerEntity animatable) {
            return resource("angry_cavebloomer");
        }

        @Override
        public Identifier getAnimationResource(final AngryCavebloomerEntity animatable) {
            return resource("angry_cavebloomer");
        }

        @Override
        public Identifier getTextureResource(final AngryCavebloomerEntity animatable) {
            // A texture() of "x" becomes textures/entities/x.png under thermal_shock_reforged.
            return resource("textures/entities/" + animatable.texture() + ".png");
        }

        @Override
        public void adjustBones(final GeoRenderState state, final BoneSnapshots bones) {
            lookAt(state, bones, "head");
        }
    }

    @Override
    protected float getDeathMaxRotation(final GeoRenderState state) {
        // A zero maximum death rotation keeps the body upright through the death animation instead
        // of letting it keel over.
        return 0.0F;
    }

    @Override
    protected RenderType visibleRenderType(final EntityRenderState state, final Identifier texture) {
        return RenderTypes.entityTranslucent(texture);
    }

    /**
     * Ids are built here directly in the thermal_shock_reforged namespace rather than through a
     * content helper. Any namespace change must be mirrored here by hand.
     */
    private static Identifier resource(final String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    /** Glow overlay drawn from {@code cavebloomer_glow}. */
    private static final class Glow extends GeoEyesLayer<AngryCavebloomerEntity, Void, EntityRenderState> {
        /**
         * Built once, when the nested class is first initialized, and then shared by every angry
         * cavebloomer. This works because resource is a static method of the outer class.
         */
        private static final Identifier TEXTURE =
                resource("textures/entities/cavebloomer_glow.png");

        private Glow(final AngryCavebloomerRenderer renderer) {
            super(renderer);
        }

        @Override
        protected Identifier texture(final AngryCavebloomerEntity animatable) {
            // The same glow texture is returned for every entity, whatever its skin.
            return TEXTURE;
        }
    }
}
