/*
 * Renders the Sentrarius entity through the shared geo renderer: the nested model maps every
 * entity to one fixed model and animation resource plus a texture chosen per entity, and the
 * renderer draws the visible pass translucent with a 0.5 shadow radius. The static register method
 * has to be called from the renderer registration event so the entity type gets this class's
 * constructor as its factory.
 */
package com.hp.thermalshockreforged.client.sentrarius;

import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.sentrarius.SentrariusContent;
import com.hp.thermalshockreforged.entity.sentrarius.SentrariusEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class SentrariusRenderer extends TsrGeoEntityRenderer<SentrariusEntity> {

    public SentrariusRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        shadowRadius = 0.5F;
    }

    /**
     * Passes the constructor reference rather than an instance, so the game builds the renderer
     * itself whenever it supplies a context.
     */
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(SentrariusContent.SENTRARIUS.get(), SentrariusRenderer::new);
    }

    @Override
    protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
        return RenderTypes.entityTranslucent(texture);
    }

    private static final class Model extends TsrGeoModel<SentrariusEntity> {
        @Override
        public Identifier getModelResource(SentrariusEntity entity) {
            return SentrariusContent.id("sentarius");
        }

        @Override
        public Identifier getAnimationResource(SentrariusEntity entity) {
            return SentrariusContent.id("sentarius");
        }

        @Override
        public Identifier getTextureResource(SentrariusEntity entity) {
            // The entity's texture() value is read on every lookup, so for a value of a the path
            // becomes textures/entities/a.png in the same namespace as the model.
            return SentrariusContent.id("textures/entities/" + entity.texture() + ".png");
        }
    }
}
