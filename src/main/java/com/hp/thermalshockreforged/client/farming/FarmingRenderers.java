/*
 * Registers client rendering for the crops. Block-entity renderers and item render providers are
 * added only for CropKinds flagged geo, along with the sprite-set provider for the hearthfly
 * particle. The block and item paths each build their own Model, which reads the CropKind from
 * either the block entity or the item. Model and animation come from the kind's model() string,
 * while the texture is named from its id, so the two names can differ.
 */
package com.hp.thermalshockreforged.client.farming;

import com.geckolib.animatable.GeoAnimatable;
import com.hp.thermalshockreforged.client.geo.TsrGeoBlockRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoItemRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.client.geo.TsrRenderProvider;
import com.hp.thermalshockreforged.compat.GeoRenderProviders;
import com.hp.thermalshockreforged.content.farming.CropKind;
import com.hp.thermalshockreforged.content.farming.FarmingContent;
import com.hp.thermalshockreforged.content.farming.GeoCropBlockEntity;
import com.hp.thermalshockreforged.content.farming.GeoCropItem;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/** Renderer registration for the geckolib crops: block entities and items share one model per kind. */
public final class FarmingRenderers {
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // Kinds with geo set to false get no block-entity renderer here.
        for (CropKind kind : CropKind.values())
            if (kind.geo)
                event.registerBlockEntityRenderer(FarmingContent.cropEntity(kind), BlockRenderer::new);
    }

    public static void extensions(RegisterClientExtensionsEvent event) {
        // Uses the same geo filter as register, so item providers cover the same kinds as the
        // block renderers.
        for (CropKind kind : CropKind.values())
            if (kind.geo)
                GeoRenderProviders.register(TsrRenderProvider.item(() -> new TsrGeoItemRenderer<>(new Model<>())), FarmingContent.geoItem(kind));
    }

    public static void particles(RegisterParticleProvidersEvent event) {
        // The raw ParticleType cast adapts the registry value to the parameter type of
        // registerSpriteSet. HearthflyParticle.Provider is then built from the sprite set.
        event.registerSpriteSet((ParticleType) FarmingContent.HEARTHFLY.get(), HearthflyParticle.Provider::new);
    }

    private static final class BlockRenderer extends TsrGeoBlockRenderer<GeoCropBlockEntity> {
        private BlockRenderer(BlockEntityRendererProvider.Context ctx) {
            super(ctx, new Model<>());
        }
    }

    private static final class Model<T extends GeoAnimatable> extends TsrGeoModel<T> {
        private CropKind kind(T instance) {
            // Anything other than a GeoCropBlockEntity is cast to GeoCropItem, so only those two
            // types may be rendered with this model.
            return instance instanceof GeoCropBlockEntity be ? be.kind : ((GeoCropItem) instance).kind;
        }

        @Override
        public Identifier getModelResource(T instance) {
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", kind(instance).model());
        }

        @Override
        public Identifier getTextureResource(T instance) {
            // A kind whose id is abc draws thermal_shock_reforged:textures/block/abc.png, whatever
            // model() returns.
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "textures/block/" + kind(instance).id + ".png");
        }

        public Identifier getAnimationResource(T instance) {
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", kind(instance).model());
        }
    }
}
