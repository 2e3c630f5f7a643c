/*
 * Client-side registration for the Concierge NPC: an entity renderer built on
 * TsrGeoEntityRenderer, and a ConciergeScreen for every ConciergePage menu type. The renderer
 * draws with a translucent entity render type. The model returns one shared model and animation
 * id, and picks the texture per entity from entity.texture(), so concierges can differ in skin
 * while sharing geometry and animation.
 */
package com.hp.thermalshockreforged.client.npc.concierge;

import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.content.npc.concierge.ConciergeContent;
import com.hp.thermalshockreforged.content.npc.concierge.ConciergeEntity;
import com.hp.thermalshockreforged.content.npc.concierge.ConciergePage;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public final class ConciergeClient {
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ConciergeContent.CONCIERGE.get(), Renderer::new);
    }

    public static void screens(RegisterMenuScreensEvent event) {
        // Each page has its own menu type, so the screen constructor is registered once per page.
        for (ConciergePage page : ConciergePage.values())
            event.register(ConciergeContent.menu(page), ConciergeScreen::new);
    }

    /**
     * Resolves paths in the thermal_shock_reforged namespace.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Renderer extends TsrGeoEntityRenderer<ConciergeEntity> {
        Renderer(EntityRendererProvider.Context context) {
            super(context, new Model());
            // Shadow radius of half a block; scale 1.0 keeps the model at its authored size.
            this.shadowRadius = 0.5F;
            withScale(1.0F);
        }

        @Override
        protected RenderType visibleRenderType(EntityRenderState state,
                Identifier texture) {
            // Translucent type so partly transparent texels in the skin blend with what is behind
            // them.
            return RenderTypes.entityTranslucent(texture);
        }
    }

    private static final class Model extends TsrGeoModel<ConciergeEntity> {
        @Override
        public Identifier getModelResource(ConciergeEntity entity) {
            // The same bare id is returned for model and animation; how it maps to files is up to
            // TsrGeoModel.
            return ConciergeClient.id("concierge");
        }

        @Override
        public Identifier getAnimationResource(ConciergeEntity entity) {
            return ConciergeClient.id("concierge");
        }

        @Override
        public Identifier getTextureResource(ConciergeEntity entity) {
            // Chosen per entity, e.g. texture() returning "x" gives textures/entities/x.png.
            return ConciergeClient.id("textures/entities/" + entity.texture() + ".png");
        }
    }
}
