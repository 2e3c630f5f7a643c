/*
 * Renders the crystal koi through the mod's GeckoLib-based entity renderer. The nested Model gives
 * a fixed model and animation plus a texture chosen per entity, and the whole body is drawn with a
 * translucent render type.
 */
package com.hp.thermalshockreforged.client;

import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.CrystalKoiEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

public final class CrystalKoiRenderer extends TsrGeoEntityRenderer<CrystalKoiEntity> {
    public CrystalKoiRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        // Sets the radius of the ground shadow drawn under the entity.
        shadowRadius = 0.2F;
    }

    @Override
    protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
        // The translucent type blends partly transparent texture pixels instead of drawing them
        // opaque or cutting them out.
        return RenderTypes.entityTranslucent(texture);
    }

    private static final class Model extends TsrGeoModel<CrystalKoiEntity> {
        @Override
        public Identifier getModelResource(CrystalKoiEntity animatable) {
            // The model and the animation both resolve to the same "crystal_koi" identifier.
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "crystal_koi");
        }

        @Override
        public Identifier getTextureResource(CrystalKoiEntity animatable) {
            // Each entity chooses its texture: if `texture()` returns "x", the path is
            // "textures/entities/x.png" in the mod namespace.
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "textures/entities/" + animatable.texture() + ".png");
        }

        @Override
        public Identifier getAnimationResource(CrystalKoiEntity animatable) {
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "crystal_koi");
        }
    }
}
