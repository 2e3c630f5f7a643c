/*
 * Registers GeckoLib-style rendering for every outcrop kind, both as a placed block entity and as
 * an item. Each kind shares one geometry and one animation, and only the texture changes, picked
 * from the kind of the block entity or item being drawn. Block entities use a translucent,
 * back-face-culled render type.
 */
package com.hp.thermalshockreforged.client.outcrops;

import com.geckolib.animatable.GeoAnimatable;
import com.hp.thermalshockreforged.client.geo.TsrGeoBlockRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoItemRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.client.geo.TsrRenderProvider;
import com.hp.thermalshockreforged.client.geo.TsrRenderTypes;
import com.hp.thermalshockreforged.compat.GeoRenderProviders;
import com.hp.thermalshockreforged.content.outcrops.OutcropBlockEntity;
import com.hp.thermalshockreforged.content.outcrops.OutcropContent;
import com.hp.thermalshockreforged.content.outcrops.OutcropItem;
import com.hp.thermalshockreforged.content.outcrops.OutcropKind;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

public final class OutcropRenderers {
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // Every kind has its own block entity type, so each one is given the same renderer.
        for (OutcropKind kind : OutcropKind.values())
            event.registerBlockEntityRenderer(OutcropContent.entity(kind), BlockRenderer::new);
    }

    public static void extensions(RegisterClientExtensionsEvent event) {
        for (OutcropKind kind : OutcropKind.values())
            GeoRenderProviders.register(TsrRenderProvider.item(() -> new TsrGeoItemRenderer<>(new Model<>())), OutcropContent.item(kind));
    }

    private static final class BlockRenderer extends TsrGeoBlockRenderer<OutcropBlockEntity> {
        private BlockRenderer(BlockEntityRendererProvider.Context context) {
            super(context, new Model<>());
        }

        @Override
        public RenderType getRenderType(BlockEntityRenderState animatable, Identifier texture) {
            // Translucent with culling, so the outcrop texture can show partly see-through pixels
            // while back faces stay hidden.
            return TsrRenderTypes.entityTranslucentCull(texture);
        }
    }

    private static final class Model<T extends GeoAnimatable> extends TsrGeoModel<T> {
        @Override
        public Identifier getModelResource(T animatable) {
            // All kinds share this one geometry; the animation below uses the same name.
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "fluorite_ore");
        }

        @Override
        public Identifier getAnimationResource(T animatable) {
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "fluorite_ore");
        }

        @Override
        public Identifier getTextureResource(T animatable) {
            // Only OutcropBlockEntity and OutcropItem are handled; any other animatable fails the
            // cast. A kind whose id is x gives textures/block/x.png.
            OutcropKind kind = animatable instanceof OutcropBlockEntity block ? block.kind : ((OutcropItem) animatable).kind;
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "textures/block/" + kind.id + ".png");
        }
    }
}
