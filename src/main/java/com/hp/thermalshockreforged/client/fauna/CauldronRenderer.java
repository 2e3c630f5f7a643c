/*
 * Renders placed cauldron block entities through the shared geo block renderer. The nested model's
 * resources match those of the cauldron item renderer, so the block and its item use the same
 * model, texture and animation files.
 */
package com.hp.thermalshockreforged.client.fauna;

import com.hp.thermalshockreforged.client.geo.TsrGeoBlockRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.fauna.block.CauldronOfTrilobiteBlockEntity;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.Identifier;

final class CauldronRenderer extends TsrGeoBlockRenderer<CauldronOfTrilobiteBlockEntity> {
    /**
     * Takes the provider context that block entity renderer registration hands in, and passes it
     * to the base renderer along with a fresh model.
     */
    CauldronRenderer(BlockEntityRendererProvider.Context context) {
        super(context, new Model());
    }

    /**
     * Each method ignores its block entity argument, so every cauldron resolves the same three
     * resources whatever its state.
     */
    private static final class Model extends TsrGeoModel<CauldronOfTrilobiteBlockEntity> {
        @Override
        public Identifier getModelResource(CauldronOfTrilobiteBlockEntity animatable) {
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "trilobitcauldron");
        }

        @Override
        public Identifier getTextureResource(CauldronOfTrilobiteBlockEntity animatable) {
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged",
                    "textures/block/trilobitecauldron.png");
        }

        @Override
        public Identifier getAnimationResource(CauldronOfTrilobiteBlockEntity animatable) {
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "trilobitcauldron");
        }
    }
}
