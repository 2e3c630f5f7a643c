/*
 * Draws the frostilyte gunner entity through the mod's GeckoLib-based renderer, with a nested
 * model that resolves geometry, animation and a per-entity texture. The model also passes its head
 * bone to lookAt. Every identifier comes from a helper that fixes the thermal_shock_reforged
 * namespace. The renderer enlarges the model slightly, casts a half-block shadow and uses a
 * translucent render type.
 */
package com.hp.thermalshockreforged.client.sanctum;

import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.sanctum.FrostilyteGunnerEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

public final class FrostilyteGunnerRenderer extends TsrGeoEntityRenderer<FrostilyteGunnerEntity> {
    public FrostilyteGunnerRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        this.shadowRadius = 0.5f;
        // A factor of 1.1 draws the model 10% larger than authored.
        this.withScale(1.1f);
    }

    @Override
    protected RenderType visibleRenderType(EntityRenderState renderState, Identifier texture) {
        // Translucent rendering lets alpha in the entity texture blend with what lies behind it.
        return RenderTypes.entityTranslucent(texture);
    }

    private static Identifier resource(String path) {
        // All three resource lookups in Model go through this helper, so they share one namespace.
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Model extends TsrGeoModel<FrostilyteGunnerEntity> {
        @Override
        public Identifier getModelResource(FrostilyteGunnerEntity animatable) {
            // Model and animation both use "frostilyte_gunner_rubicon", so the two asset files
            // must carry that name.
            return resource("frostilyte_gunner_rubicon");
        }

        @Override
        public Identifier getTextureResource(FrostilyteGunnerEntity animatable) {
            // The texture is chosen per entity: a texture() value of "gunner" resolves to
            // textures/entities/gunner.png in the mod namespace.
            return resource("textures/entities/" + animatable.texture() + ".png");
        }

        @Override
        public Identifier getAnimationResource(FrostilyteGunnerEntity animatable) {
            return resource("frostilyte_gunner_rubicon");
        }

        @Override
        public void adjustBones(GeoRenderState renderState, BoneSnapshots bones) {
            // Passes the bone named "head" to the inherited lookAt helper.
            lookAt(renderState, bones, "head");
        }
    }
}
