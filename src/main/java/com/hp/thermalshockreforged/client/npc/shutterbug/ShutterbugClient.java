/*
 * Client wiring for the shutterbug NPC: it registers the entity renderer and one screen class for
 * the menu type of every ShutterbugPage value. The model uses the "unette" model and animation for
 * every entity, with the texture chosen per entity and no bone adjustment. The renderer draws
 * translucent with a half-block shadow.
 */
package com.hp.thermalshockreforged.client.npc.shutterbug;

import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.content.npc.shutterbug.ShutterbugContent;
import com.hp.thermalshockreforged.content.npc.shutterbug.ShutterbugEntity;
import com.hp.thermalshockreforged.content.npc.shutterbug.ShutterbugPage;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public final class ShutterbugClient {
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ShutterbugContent.SHUTTERBUG.get(), Renderer::new);
    }

    public static void screens(RegisterMenuScreensEvent event) {
        // Each page has its own menu type, so looping over values() gives any page added to the
        // enum a screen with no change here.
        for (var page : ShutterbugPage.values()) {
            event.register(ShutterbugContent.menu(page), ShutterbugScreen::new);
        }
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Model extends TsrGeoModel<ShutterbugEntity> {
        @Override
        public Identifier getModelResource(ShutterbugEntity entity) {
            return id("unette");
        }

        @Override
        public Identifier getAnimationResource(ShutterbugEntity entity) {
            return id("unette");
        }

        @Override
        public Identifier getTextureResource(ShutterbugEntity entity) {
            // The texture is chosen per entity; a texture() of "x" gives
            // thermal_shock_reforged:textures/entities/x.png.
            return id("textures/entities/" + entity.texture() + ".png");
        }
    }

    private static final class Renderer extends TsrGeoEntityRenderer<ShutterbugEntity> {
        Renderer(EntityRendererProvider.Context context) {
            super(context, new Model());
            // A 0.5 block shadow radius, unlike the shadowless portrait NPC.
            this.shadowRadius = 0.5F;
        }

        @Override
        protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
            // Translucent, so alpha in the texture blends instead of being cut out.
            return RenderTypes.entityTranslucent(texture);
        }
    }
}
