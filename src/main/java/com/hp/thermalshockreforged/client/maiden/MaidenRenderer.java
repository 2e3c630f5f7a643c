/*
 * Renders the maiden entity through the shared geo renderer with a 0.70 shadow and a translucent
 * render type. It also registers a NoopRenderer for the volley entity, so volleys draw nothing.
 * The nested Model builds identifiers with MaidenContent.id, using fixed model and animation ids
 * and a per-entity texture.
 */
package com.hp.thermalshockreforged.client.maiden;

import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.maiden.MaidenContent;
import com.hp.thermalshockreforged.entity.maiden.MaidenEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class MaidenRenderer extends TsrGeoEntityRenderer<MaidenEntity> {
    public MaidenRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        this.shadowRadius = 0.70F;
    }

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(MaidenContent.MAIDEN.get(), MaidenRenderer::new);
        // Every entity type needs a registered renderer, and NoopRenderer satisfies this for
        // volleys without drawing anything.
        event.registerEntityRenderer(MaidenContent.VOLLEY.get(), NoopRenderer::new);
    }

    @Override
    protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
        // A translucent render type lets alpha in the maiden textures blend rather than render
        // opaque.
        return RenderTypes.entityTranslucent(texture);
    }

    private static final class Model extends TsrGeoModel<MaidenEntity> {
        @Override
        public Identifier getModelResource(MaidenEntity entity) {
            return MaidenContent.id("maiden");
        }

        @Override
        public Identifier getAnimationResource(MaidenEntity entity) {
            return MaidenContent.id("maiden");
        }

        @Override
        public Identifier getTextureResource(MaidenEntity entity) {
            // The texture follows the entity's texture() name, so one maiden can switch skins
            // without changing its model or animations.
            return MaidenContent.id("textures/entities/" + entity.texture() + ".png");
        }
    }
}
