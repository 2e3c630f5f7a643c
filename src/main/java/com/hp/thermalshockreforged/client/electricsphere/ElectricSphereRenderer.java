/*
 * Draws the electric sphere from a single model and animation, with a texture name that the entity
 * supplies, using a translucent render type. A Glow layer, added in the constructor, draws a
 * second pass. That pass uses one fixed glow texture that does not follow the entity's chosen
 * texture.
 */
package com.hp.thermalshockreforged.client.electricsphere;

import com.hp.thermalshockreforged.client.geo.GeoEyesLayer;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.electricsphere.ElectricSphereContent;
import com.hp.thermalshockreforged.entity.electricsphere.ElectricSphereEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

/** Translucent sphere without a shadow, with a glow texture drawn as an extra layer. */
public final class ElectricSphereRenderer extends TsrGeoEntityRenderer<ElectricSphereEntity> {
    public ElectricSphereRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new Model());
        // A radius of zero means the sphere casts no shadow.
        shadowRadius = 0F;
        // The layer is given this renderer, so each constructed renderer gets its own Glow bound
        // to it.
        withRenderLayer(new Glow(this));
    }

    @Override
    protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
        return RenderTypes.entityTranslucent(texture);
    }

    private static final class Model extends TsrGeoModel<ElectricSphereEntity> {
        @Override
        public Identifier getModelResource(ElectricSphereEntity instance) {
            return ElectricSphereContent.id("electric_sphere");
        }

        @Override
        public Identifier getAnimationResource(ElectricSphereEntity instance) {
            return ElectricSphereContent.id("electric_sphere");
        }

        @Override
        public Identifier getTextureResource(ElectricSphereEntity instance) {
            // A texture() of abc resolves through ElectricSphereContent.id to
            // textures/entities/abc.png.
            return ElectricSphereContent.id("textures/entities/" + instance.texture() + ".png");
        }
    }

    private static final class Glow extends GeoEyesLayer<ElectricSphereEntity, Void, EntityRenderState> {
        Glow(ElectricSphereRenderer renderer) {
            super(renderer);
        }

        @Override
        protected Identifier texture(ElectricSphereEntity instance) {
            // Returns the same texture for every instance, so the glow pass ignores whatever
            // instance.texture() picks for the base pass.
            return ElectricSphereContent.id("textures/entities/electric_sphere_glow.png");
        }
    }
}
