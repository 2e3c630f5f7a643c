/*
 * Registers one renderer class for both the moonoid and the starrite entity. The two share the
 * "moonoid" model and animation and differ only in the texture name each entity reports. Rendering
 * is translucent with a small 0.2 shadow, and the scale is left at the base renderer's default.
 */
package com.hp.thermalshockreforged.client.moonoid;

import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;
import com.hp.thermalshockreforged.entity.moonoid.LunarFaunaContent;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class LunarFaunaRenderers {
    public static void register(final EntityRenderersEvent.RegisterRenderers event) {
        // Both types use the same constructor, so they get identical model, shadow and render
        // type; only entity.texture() tells them apart.
        event.registerEntityRenderer(LunarFaunaContent.MOONOID.get(), Renderer::new);
        event.registerEntityRenderer(LunarFaunaContent.STARRITE.get(), Renderer::new);
    }

    private static final class Renderer extends TsrGeoEntityRenderer<AnimatedMonsterEntity> {
        Renderer(final EntityRendererProvider.Context context) {
            super(context, new Model());
            // No withScale call here, so the size stays at what the base renderer uses.
            shadowRadius = 0.2F;
        }

        @Override
        protected RenderType visibleRenderType(final EntityRenderState state, final Identifier texture) {
            // A translucent render type lets texture alpha blend.
            return RenderTypes.entityTranslucent(texture);
        }
    }

    private static final class Model extends TsrGeoModel<AnimatedMonsterEntity> {
        private Identifier id(final String path) {
            // The thermal_shock_reforged namespace is written out here instead of coming from a
            // shared helper.
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
        }

        @Override
        public Identifier getModelResource(final AnimatedMonsterEntity entity) {
            // Model and animation use the same "moonoid" identifier for every entity drawn by this
            // model.
            return id("moonoid");
        }

        @Override
        public Identifier getAnimationResource(final AnimatedMonsterEntity entity) {
            return id("moonoid");
        }

        @Override
        public Identifier getTextureResource(final AnimatedMonsterEntity entity) {
            // Only the texture varies per entity; a texture name "x" becomes
            // thermal_shock_reforged:textures/entities/x.png.
            return id("textures/entities/" + entity.texture() + ".png");
        }
    }

    private LunarFaunaRenderers() {
    }
}
