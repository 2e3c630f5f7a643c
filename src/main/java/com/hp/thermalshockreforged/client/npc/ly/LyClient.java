/*
 * Client-side setup for LyContent.LY. renderers() binds the entity type to a TsrGeoEntityRenderer
 * subclass, and screens() registers LyScreen for the menu type of every LyPage. The Model resolves
 * model and animation to the id "guby" and chooses each entity's texture from entity.texture().
 * Each method takes the NeoForge client registration event of its own type.
 */
package com.hp.thermalshockreforged.client.npc.ly;

import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.content.npc.ly.LyContent;
import com.hp.thermalshockreforged.content.npc.ly.LyEntity;
import com.hp.thermalshockreforged.content.npc.ly.LyPage;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public final class LyClient {
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(LyContent.LY.get(), Renderer::new);
    }

    public static void screens(RegisterMenuScreensEvent event) {
        // Looping over values() registers the screen for every page, including pages added later,
        // through LyContent.menu(page).
        for (LyPage page : LyPage.values()) {
            event.register(LyContent.menu(page), LyScreen::new);
        }
    }

    /**
     * All ids use the thermal_shock_reforged namespace; texture ids carry their full path.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Renderer extends TsrGeoEntityRenderer<LyEntity> {
        Renderer(EntityRendererProvider.Context context) {
            super(context, new Model());
            // The entity gets a 0.5 shadow radius, and a scale of 1.0 is passed to the base
            // renderer.
            shadowRadius = 0.5F;
            withScale(1.0F);
        }

        /**
         * The translucent entity render type keeps texture alpha blended.
         */
        @Override
        protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
            return RenderTypes.entityTranslucent(texture);
        }
    }

    private static final class Model extends TsrGeoModel<LyEntity> {
        @Override
        public Identifier getModelResource(LyEntity entity) {
            // Model and animation use the id "guby", not "ly".
            return id("guby");
        }

        @Override
        public Identifier getAnimationResource(LyEntity entity) {
            return id("guby");
        }

        @Override
        public Identifier getTextureResource(LyEntity entity) {
            // For example, entity.texture() returning "a" resolves to textures/entities/a.png.
            return id("textures/entities/" + entity.texture() + ".png");
        }
    }
}
