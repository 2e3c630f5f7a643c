/*
 * Registers the client renderer for the gardenling entity: a GeckoLib-based renderer whose model
 * and animation share one resource name, whose texture is picked per entity, and which adds a
 * second pass drawn with a fixed glow texture. The renderer registration event reaches Renderer
 * through register, and Renderer builds the Model and attaches the Glow layer.
 */
package com.hp.thermalshockreforged.client.gardenling;

import com.hp.thermalshockreforged.client.geo.GeoEyesLayer;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.gardenling.GardenlingContent;
import com.hp.thermalshockreforged.entity.gardenling.GardenlingEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class GardenlingRenderers {
    private GardenlingRenderers() {
    }

    /**
     * The raw EntityType cast drops the generic parameter so the Renderer constructor reference
     * fits the registration call.
     */
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer((EntityType) GardenlingContent.GARDENLING.get(), Renderer::new);
    }

    /**
     * Every resource in this file lives in the thermal_shock_reforged namespace, and path is used
     * unchanged, so "gardenling" becomes thermal_shock_reforged:gardenling.
     */
    private static Identifier resource(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Renderer extends TsrGeoEntityRenderer<GardenlingEntity> {
        private Renderer(EntityRendererProvider.Context context) {
            super(context, new Model());
            this.shadowRadius = 0.5F;
            // The glow layer draws the model again over the base pass, using the texture returned
            // by Glow.texture.
            withRenderLayer(new Glow(this));
        }

        @Override
        protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
            // Visible gardenlings use a translucent type instead of the base cutout, so partly
            // transparent texels blend rather than being cut. Invisible ones never reach this
            // method because the base renderer handles them.
            return RenderTypes.entityTranslucent(texture);
        }
    }

    private static final class Model extends TsrGeoModel<GardenlingEntity> {
        @Override
        public Identifier getModelResource(GardenlingEntity entity) {
            return resource("gardenling");
        }

        @Override
        public Identifier getTextureResource(GardenlingEntity entity) {
            // The texture path is built from the entity's own texture() name on each call, so
            // entities of one type can wear different files under textures/entities/ with a .png
            // suffix.
            return resource("textures/entities/" + entity.texture() + ".png");
        }

        @Override
        public Identifier getAnimationResource(GardenlingEntity entity) {
            return resource("gardenling");
        }
    }

    private static final class Glow extends GeoEyesLayer<GardenlingEntity, Void, EntityRenderState> {
        /**
         * One glow texture serves every gardenling. The single-argument base constructor leaves
         * the texture function null, so texture() must be overridden, as below, to avoid applying
         * a null function.
         */
        private static final Identifier TEXTURE = resource("textures/entities/gardenling_glow.png");

        private Glow(TsrGeoEntityRenderer<GardenlingEntity> renderer) {
            super(renderer);
        }

        @Override
        protected Identifier texture(GardenlingEntity entity) {
            return TEXTURE;
        }
    }
}
