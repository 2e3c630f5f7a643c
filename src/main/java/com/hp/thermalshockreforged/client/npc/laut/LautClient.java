/*
 * Client-side setup for LautContent.LAUT. renderers() binds the entity type to a renderer built on
 * TsrGeoEntityRenderer. That renderer's Model resolves the model, animation and texture
 * identifiers in the thermal_shock_reforged namespace. screens() registers LautScreen as the
 * screen factory for the menu type of every LautPage, so all pages share one screen class. Each
 * method takes the NeoForge client registration event of its own type.
 */
package com.hp.thermalshockreforged.client.npc.laut;

import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.content.npc.laut.LautContent;
import com.hp.thermalshockreforged.content.npc.laut.LautEntity;
import com.hp.thermalshockreforged.content.npc.laut.LautPage;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public final class LautClient {
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(LautContent.LAUT.get(), Renderer::new);
    }

    public static void screens(RegisterMenuScreensEvent event) {
        // Iterating values() means any LautPage added later also gets a screen, looked up through
        // LautContent.menu(page).
        for (LautPage page : LautPage.values()) {
            event.register(LautContent.menu(page), LautScreen::new);
        }
    }

    /**
     * The model and animation ids pass a bare name, while the texture id passes a full path with
     * extension.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Renderer extends TsrGeoEntityRenderer<LautEntity> {
        Renderer(EntityRendererProvider.Context context) {
            super(context, new Model());
            // A shadow radius of 0.5 is drawn under the entity.
            shadowRadius = 0.5F;
        }

        /**
         * The translucent entity render type lets alpha in the texture blend rather than render
         * opaque.
         */
        @Override
        protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
            return RenderTypes.entityTranslucent(texture);
        }
    }

    private static final class Model extends TsrGeoModel<LautEntity> {
        @Override
        public Identifier getModelResource(LautEntity entity) {
            // The model and the animation share the same id "laut".
            return id("laut");
        }

        @Override
        public Identifier getAnimationResource(LautEntity entity) {
            return id("laut");
        }

        @Override
        public Identifier getTextureResource(LautEntity entity) {
            // The texture is chosen per entity; for example, entity.texture() returning "a" gives
            // textures/entities/a.png.
            return id("textures/entities/" + entity.texture() + ".png");
        }
    }
}
