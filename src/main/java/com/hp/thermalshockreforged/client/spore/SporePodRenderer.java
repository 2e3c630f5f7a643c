/*
 * Draws the spore pod block entity with a GeckoLib model whose three lookups return fixed paths,
 * the same ones the item renderer uses. No lookup reads the pod, so every pod draws the same way.
 */
package com.hp.thermalshockreforged.client.spore;

import com.hp.thermalshockreforged.client.geo.TsrGeoBlockRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.spore.block.SporePodBlockEntity;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.Identifier;

/** GeckoLib block-entity renderer for the spore pod. */
final class SporePodRenderer extends TsrGeoBlockRenderer<SporePodBlockEntity> {

    SporePodRenderer(BlockEntityRendererProvider.Context context) {
        // The context goes straight to the base renderer, and a fresh model is built for each
        // renderer instance.
        super(context, new Model());
    }

    private static final class Model extends TsrGeoModel<SporePodBlockEntity> {
        @Override
        public Identifier getModelResource(SporePodBlockEntity pod) {
            // The model and animation share this path, while the texture below is a full PNG path.
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "spore_pod");
        }

        @Override
        public Identifier getTextureResource(SporePodBlockEntity pod) {
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "textures/block/spore_pod.png");
        }

        @Override
        public Identifier getAnimationResource(SporePodBlockEntity pod) {
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "spore_pod");
        }
    }
}
