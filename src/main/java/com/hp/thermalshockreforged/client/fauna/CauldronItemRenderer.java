/*
 * Renders the cauldron item by giving the shared geo item renderer base a nested model that points
 * at fixed cauldron resources.
 */
package com.hp.thermalshockreforged.client.fauna;

import com.hp.thermalshockreforged.client.geo.TsrGeoItemRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.fauna.block.CauldronOfTrilobiteItem;

import net.minecraft.resources.Identifier;

final class CauldronItemRenderer extends TsrGeoItemRenderer<CauldronOfTrilobiteItem> {
    CauldronItemRenderer() {
        super(new Model());
    }

    /**
     * Every method ignores its item argument, so all cauldron items resolve to the same files.
     * Model and animation share one path, while the texture is given as a full path with its
     * folder and .png extension.
     */
    private static final class Model extends TsrGeoModel<CauldronOfTrilobiteItem> {
        @Override
        public Identifier getModelResource(CauldronOfTrilobiteItem item) {
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "trilobitcauldron");
        }

        @Override
        public Identifier getTextureResource(CauldronOfTrilobiteItem item) {
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged",
                    "textures/block/trilobitecauldron.png");
        }

        @Override
        public Identifier getAnimationResource(CauldronOfTrilobiteItem item) {
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "trilobitcauldron");
        }
    }
}
