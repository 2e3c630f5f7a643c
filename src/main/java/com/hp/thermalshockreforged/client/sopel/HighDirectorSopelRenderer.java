/*
 * Renders the sopel entity type with a translucent body, a 0.5 shadow radius and an eyes layer
 * that overlays a fixed glow texture. The nested model fixes the model and animation to the sopel
 * id and picks the body texture from the entity on each lookup, while the glow layer always uses
 * sopelglow. register must run during the renderer registration event to bind the constructor to
 * the entity type.
 */
package com.hp.thermalshockreforged.client.sopel;

import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.GeoEyesLayer;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.sopel.HighDirectorSopelEntity;
import com.hp.thermalshockreforged.entity.sopel.SopelEntityContent;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class HighDirectorSopelRenderer extends TsrGeoEntityRenderer<HighDirectorSopelEntity> {

    public HighDirectorSopelRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        shadowRadius = 0.5F;
        // The layer is attached in the constructor, so every renderer the registered factory
        // builds carries the glow.
        withRenderLayer(new Glow(this));
    }

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(SopelEntityContent.SOPEL.get(), HighDirectorSopelRenderer::new);
    }

    @Override
    protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
        return RenderTypes.entityTranslucent(texture);
    }

    @Override
    protected float getDeathMaxRotation(GeoRenderState state) {
        return 0F;
    }

    private static final class Model extends TsrGeoModel<HighDirectorSopelEntity> {
        @Override
        public Identifier getModelResource(HighDirectorSopelEntity entity) {
            return SopelEntityContent.id("sopel");
        }

        @Override
        public Identifier getAnimationResource(HighDirectorSopelEntity entity) {
            return SopelEntityContent.id("sopel");
        }

        @Override
        public Identifier getTextureResource(HighDirectorSopelEntity entity) {
            // For a texture() result of t, this resolves to textures/entities/t.png under the
            // namespace that SopelEntityContent.id applies.
            return SopelEntityContent.id("textures/entities/" + entity.texture() + ".png");
        }
    }

    private static final class Glow extends GeoEyesLayer<HighDirectorSopelEntity, Void, EntityRenderState> {

        private Glow(HighDirectorSopelRenderer renderer) {
            super(renderer);
        }

        @Override
        protected Identifier texture(HighDirectorSopelEntity entity) {
            return SopelEntityContent.id("textures/entities/sopelglow.png");
        }
    }
}
