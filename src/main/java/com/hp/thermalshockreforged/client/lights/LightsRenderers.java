/*
 * Attaches geo renderers to the glowstick, a block entity renderer for the placed block and an
 * item renderer for the item. Both are built on the same generic Model, which returns fixed
 * resource identifiers whatever animatable it receives. register binds the block entity renderer,
 * and extensions registers the item renderer through GeoRenderProviders.
 */
package com.hp.thermalshockreforged.client.lights;

import com.geckolib.animatable.GeoAnimatable;
import com.hp.thermalshockreforged.client.geo.TsrGeoBlockRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoItemRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.client.geo.TsrRenderProvider;
import com.hp.thermalshockreforged.compat.GeoRenderProviders;
import com.hp.thermalshockreforged.content.lights.GlowstickBlockEntity;
import com.hp.thermalshockreforged.content.lights.LightsContent;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

public final class LightsRenderers {

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // BlockRenderer::new fits the provider because its constructor takes only the renderer
        // context.
        event.registerBlockEntityRenderer(LightsContent.GLOWSTICK_ENTITY.get(), BlockRenderer::new);
    }

    public static void extensions(RegisterClientExtensionsEvent event) {
        // The item renderer comes from a supplier, so each call creates a new renderer with its
        // own Model instance.
        GeoRenderProviders.register(TsrRenderProvider.item(() -> new TsrGeoItemRenderer<>(new Model<>())),
                LightsContent.GLOWSTICK_ITEM.get());
    }

    private static final class BlockRenderer extends TsrGeoBlockRenderer<GlowstickBlockEntity> {
        private BlockRenderer(BlockEntityRendererProvider.Context context) {
            super(context, new Model<>());
        }
    }

    /**
     * The type parameter lets one Model class serve both the block entity and the item animatable;
     * the argument is ignored, so every glowstick looks the same.
     */
    private static final class Model<T extends GeoAnimatable> extends TsrGeoModel<T> {

        @Override
        public Identifier getModelResource(T entity) {
            // The model and animation share the bare id "glowstick", while the texture uses a full
            // path under textures/block.
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "glowstick");
        }

        @Override
        public Identifier getTextureResource(T entity) {
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "textures/block/glowstick.png");
        }

        @Override
        public Identifier getAnimationResource(T entity) {
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "glowstick");
        }
    }
}
