/*
 * Sets up the Florist on the client: one entity renderer for the Florist entity type, and one
 * container screen for each FloristPage value, each bound to that page's menu type. The renderer
 * draws a shared geo model and animation with a texture chosen per entity, using a translucent
 * render type. An emissive glow layer with one fixed texture is stacked on top. The private id
 * helper puts every resource path in the mod namespace.
 */
package com.hp.thermalshockreforged.client.npc.florist;

import com.hp.thermalshockreforged.client.geo.GeoEyesLayer;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.content.npc.florist.FloristContent;
import com.hp.thermalshockreforged.content.npc.florist.FloristEntity;
import com.hp.thermalshockreforged.content.npc.florist.FloristPage;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/** Client-only Florist renderer and GUI registration. */
public final class FloristClient {
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(FloristContent.FLORIST.get(), Renderer::new);
    }

    public static void screens(RegisterMenuScreensEvent event) {
        // Each page has its own menu type, so each needs its own registration; all of them open
        // the same screen class, which then branches on the menu's page.
        for (FloristPage page : FloristPage.values()) event.register(FloristContent.menu(page), FloristScreen::new);
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Renderer extends TsrGeoEntityRenderer<FloristEntity> {
        Renderer(EntityRendererProvider.Context context) {
            super(context, new Model());
            // Radius, in blocks, of the ground shadow drawn under the entity.
            this.shadowRadius = 0.5F;
            // The layer is added once, at construction, so every Florist drawn by this renderer
            // gets the glow pass.
            withRenderLayer(new Glow(this));
        }

        @Override
        protected net.minecraft.client.renderer.rendertype.RenderType visibleRenderType(EntityRenderState state,
                                                                                       Identifier texture) {
            // The translucent type blends partly transparent texture pixels instead of treating
            // them as fully opaque or fully cut out.
            return net.minecraft.client.renderer.rendertype.RenderTypes.entityTranslucent(texture);
        }
    }

    /** Emissive glow layer using the florist glow texture. */
    private static final class Glow extends GeoEyesLayer<FloristEntity, Void, EntityRenderState> {
        private static final Identifier TEXTURE = id("textures/entities/florist_glow.png");

        Glow(Renderer renderer) {
            super(renderer);
        }

        @Override
        protected Identifier texture(FloristEntity animatable) {
            return TEXTURE;
        }
    }

    /** The texture is chosen per entity; model and animation are shared. */
    private static final class Model extends TsrGeoModel<FloristEntity> {
        @Override
        public Identifier getModelResource(FloristEntity animatable) {
            return id("umabel");
        }

        @Override
        public Identifier getAnimationResource(FloristEntity animatable) {
            return id("umabel");
        }

        @Override
        public Identifier getTextureResource(FloristEntity animatable) {
            // The entity supplies a bare file name, so a value of "x" resolves to
            // textures/entities/x.png in the mod namespace.
            return id("textures/entities/" + animatable.texture() + ".png");
        }
    }
}
