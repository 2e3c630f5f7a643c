/*
 * Hooks the spore content into the client. register binds the blighted spore entity to a
 * translucent GeckoLib renderer and the spore pod block entity to its renderer, while extensions
 * attaches the pod's GeckoLib renderer to the pod item. Each handler calls get on registry
 * holders, so it must run after those types are registered. The spore's model picks its texture
 * from the entity on each lookup, so one renderer serves every texture the entity reports.
 */
package com.hp.thermalshockreforged.client.spore;

import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.client.geo.TsrRenderProvider;
import com.hp.thermalshockreforged.compat.GeoRenderProviders;
import com.hp.thermalshockreforged.entity.spore.BlightedSporeEntity;
import com.hp.thermalshockreforged.entity.spore.SporeContent;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/**
 * Registers the blighted spore and spore pod renderers. The spore renders translucent, with its
 * texture chosen by the entity.
 */
public final class SporeRenderers {

    /**
     * Prefixes a path with the mod namespace. Every lookup in the spore model goes through it.
     */
    private static Identifier resource(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private SporeRenderers() {
    }

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // The constructor reference gives the event a factory, which is handed a fresh context
        // each time a renderer is built.
        event.registerEntityRenderer(SporeContent.BLIGHTED_SPORE.get(), Renderer::new);
        event.registerBlockEntityRenderer(SporeContent.SPORE_POD_ENTITY.get(), SporePodRenderer::new);
    }

    /** Wires the spore pod's GeckoLib renderer onto its item. */
    public static void extensions(RegisterClientExtensionsEvent event) {
        // The item renderer is wrapped in a render provider and attached to the pod item, so the
        // item draws through GeckoLib.
        GeoRenderProviders.register(TsrRenderProvider.item(SporePodItemRenderer::new), SporeContent.SPORE_POD_ITEM.get());
    }

    private static final class Renderer extends TsrGeoEntityRenderer<BlightedSporeEntity> {

        private Renderer(EntityRendererProvider.Context context) {
            super(context, new Model());
            // The spore casts a small shadow of radius 0.3, and withScale is passed 1.
            shadowRadius = 0.3f;
            withScale(1f);
        }

        @Override
        protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
            // A translucent render type lets the texture's alpha blend with what lies behind it.
            return RenderTypes.entityTranslucent(texture);
        }

        @Override
        protected float getDeathMaxRotation(GeoRenderState state) {
            // A zero maximum death rotation means the spore does not tip over while it dies.
            return 0f;
        }
    }

    private static final class Model extends TsrGeoModel<BlightedSporeEntity> {
        @Override
        public Identifier getModelResource(BlightedSporeEntity spore) {
            return resource("blighted_spore");
        }

        @Override
        public Identifier getTextureResource(BlightedSporeEntity spore) {
            // The entity's texture name becomes a file stem under textures/entities with .png
            // appended, so it must hold no folder or extension of its own.
            return resource("textures/entities/" + spore.texture() + ".png");
        }

        @Override
        public Identifier getAnimationResource(BlightedSporeEntity spore) {
            return resource("blighted_spore");
        }
    }
}
