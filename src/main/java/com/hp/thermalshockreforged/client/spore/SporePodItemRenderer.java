/*
 * Renders the spore pod item through GeckoLib, using the same model, texture and animation paths
 * as the block-entity renderer so that item and block look alike.
 */
package com.hp.thermalshockreforged.client.spore;

import com.hp.thermalshockreforged.client.geo.TsrGeoItemRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.spore.block.SporePodItem;

import net.minecraft.resources.Identifier;

/** GeckoLib item renderer for the spore pod, using the same model and animation as the block entity. */
final class SporePodItemRenderer extends TsrGeoItemRenderer<SporePodItem> {

    SporePodItemRenderer() {
        // Each renderer builds its own private model, which ignores the stack and returns fixed
        // paths.
        super(new Model());
    }

    private static final class Model extends TsrGeoModel<SporePodItem> {
        @Override
        public Identifier getModelResource(SporePodItem stack) {
            // The model and animation share one path, while the texture is given as a full PNG
            // path under the block textures folder.
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "spore_pod");
        }

        @Override
        public Identifier getTextureResource(SporePodItem stack) {
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "textures/block/spore_pod.png");
        }

        @Override
        public Identifier getAnimationResource(SporePodItem stack) {
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "spore_pod");
        }
    }
}
