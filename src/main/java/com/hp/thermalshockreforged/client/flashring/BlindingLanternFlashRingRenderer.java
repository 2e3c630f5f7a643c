/*
 * Draws the blinding lantern's flash ring entity with a geo model, a translucent body pass and a
 * glow layer, and registers itself for the ring entity type. The model reads the texture name from
 * each ring when the texture is resolved, while the glow layer always uses one yellow flash
 * texture.
 */
package com.hp.thermalshockreforged.client.flashring;

import com.hp.thermalshockreforged.client.geo.GeoEyesLayer;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.flashring.BlindingLanternFlashRingContent;
import com.hp.thermalshockreforged.entity.flashring.BlindingLanternFlashRingEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class BlindingLanternFlashRingRenderer extends TsrGeoEntityRenderer<BlindingLanternFlashRingEntity> {
    public BlindingLanternFlashRingRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        // The ring casts no shadow, and its glow layer is attached at construction so it is drawn
        // with every ring.
        shadowRadius = 0F;
        withRenderLayer(new Glow(this));
    }

    /**
     * Hooked to the renderer registration event, where the constructor reference serves as the
     * provider.
     */
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(
                BlindingLanternFlashRingContent.FLASH_RING.get(),
                BlindingLanternFlashRingRenderer::new);
    }

    @Override
    protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
        // Translucent rendering keeps the ring texture's partial transparency blended over the
        // scene.
        return RenderTypes.entityTranslucent(texture);
    }

    private static final class Model extends TsrGeoModel<BlindingLanternFlashRingEntity> {
        @Override
        public Identifier getModelResource(BlindingLanternFlashRingEntity ring) {
            return BlindingLanternFlashRingContent.id("lantern_flash_ring");
        }

        @Override
        public Identifier getAnimationResource(BlindingLanternFlashRingEntity ring) {
            return BlindingLanternFlashRingContent.id("lantern_flash_ring");
        }

        @Override
        public Identifier getTextureResource(BlindingLanternFlashRingEntity ring) {
            // Uses the ring's own texture name, so a ring reporting "x" reads
            // textures/entities/x.png, built through the same id helper as the model.
            return BlindingLanternFlashRingContent.id("textures/entities/" + ring.texture() + ".png");
        }
    }

    private static final class Glow extends GeoEyesLayer<BlindingLanternFlashRingEntity, Void, EntityRenderState> {
        private Glow(BlindingLanternFlashRingRenderer renderer) {
            super(renderer);
        }

        @Override
        protected Identifier texture(BlindingLanternFlashRingEntity ring) {
            // Unlike the body texture, the glow texture does not vary from ring to ring.
            return BlindingLanternFlashRingContent.id("textures/entities/yellow_light_flash.png");
        }
    }
}
