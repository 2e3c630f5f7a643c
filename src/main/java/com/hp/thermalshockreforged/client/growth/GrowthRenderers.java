/*
 * Wires up rendering for the growth content. register binds the gel bulb block entity to
 * BlockRenderer, the gelshooter to GelshooterRenderer, and the gelshooter bullet to the vanilla
 * ThrownItemRenderer. extensions runs in a separate event and attaches a GeckoLib item renderer to
 * the gel bulb item. That renderer uses the same generic Model as the block renderer, so the
 * placed bulb and the held item draw the same geometry, animation and texture. The two methods are
 * independent and may be called in either order.
 */
package com.hp.thermalshockreforged.client.growth;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.TsrGeoBlockRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoItemRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.client.geo.TsrRenderProvider;
import com.hp.thermalshockreforged.compat.GeoRenderProviders;
import com.hp.thermalshockreforged.content.growth.GelBulbBlockEntity;
import com.hp.thermalshockreforged.content.growth.GrowthContent;
import com.hp.thermalshockreforged.entity.growth.GelshooterEntity;
import com.hp.thermalshockreforged.entity.growth.GrowthEntities;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

public final class GrowthRenderers {
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(GrowthContent.GEL_ENTITY.get(), BlockRenderer::new);
        event.registerEntityRenderer(GrowthEntities.GELSHOOTER.get(), GelshooterRenderer::new);
        // The bullet uses the vanilla thrown-item renderer, so it is drawn as a flat item sprite,
        // not a Geo model.
        event.registerEntityRenderer(GrowthEntities.GELSHOOTER_BULLET.get(), ThrownItemRenderer::new);
    }

    public static void extensions(RegisterClientExtensionsEvent event) {
        // The lambda defers building the item renderer and its Model until the provider calls it;
        // each call makes fresh instances.
        GeoRenderProviders.register(TsrRenderProvider.item(() -> new TsrGeoItemRenderer<>(new Model<>())),
                GrowthContent.GEL_BULB_ITEM.get());
    }

    private static final class BlockRenderer extends TsrGeoBlockRenderer<GelBulbBlockEntity> {
        private BlockRenderer(BlockEntityRendererProvider.Context context) {
            super(context, new Model<>());
        }
    }

    /**
     * Bound only to GeoAnimatable so one class serves both the block entity and the item renderer.
     * Every method ignores its argument and returns fixed identifiers.
     */
    private static final class Model<T extends GeoAnimatable> extends TsrGeoModel<T> {
        @Override
        public Identifier getModelResource(T entity) {
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "gelbulb");
        }

        @Override
        public Identifier getTextureResource(T entity) {
            // The texture comes from the block texture folder and does not vary per instance,
            // unlike the entity models.
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "textures/block/geldrop.png");
        }

        @Override
        public Identifier getAnimationResource(T entity) {
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "gelbulb");
        }
    }

    private static final class GelshooterRenderer extends TsrGeoEntityRenderer<GelshooterEntity> {
        private GelshooterRenderer(EntityRendererProvider.Context context) {
            super(context, new GelshooterModel());
            // The small shadow radius of 0.2 fits a small entity.
            this.shadowRadius = 0.2F;
        }

        @Override
        protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
            return RenderTypes.entityTranslucent(texture);
        }
    }

    private static final class GelshooterModel extends TsrGeoModel<GelshooterEntity> {
        @Override
        public Identifier getModelResource(GelshooterEntity entity) {
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "gelshooter");
        }

        @Override
        public Identifier getTextureResource(GelshooterEntity entity) {
            // A texture() of "gelshooter" gives
            // thermal_shock_reforged:textures/entities/gelshooter.png.
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged",
                    "textures/entities/" + entity.texture() + ".png");
        }

        @Override
        public Identifier getAnimationResource(GelshooterEntity entity) {
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "gelshooter");
        }

        @Override
        public void adjustBones(GeoRenderState state, BoneSnapshots bones) {
            // Passes the "head" bone to the inherited lookAt, as the graver models do.
            lookAt(state, bones, "head");
        }
    }
}
