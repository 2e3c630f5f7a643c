/*
 * Draws the kilolyte entity through the mod's GeckoLib-based renderer, with a nested model that
 * resolves geometry, animation and a per-entity texture. The model passes its head bone to lookAt.
 * All identifiers come from a helper that fixes the thermal_shock_reforged namespace. The renderer
 * doubles the model's size, keeps a half-block shadow and uses a translucent render type.
 */
package com.hp.thermalshockreforged.client.sanctum;

import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.sanctum.KilolyteEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

public final class KilolyteRenderer extends TsrGeoEntityRenderer<KilolyteEntity> {
    public KilolyteRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        this.shadowRadius = 0.5f;
        // A factor of 2.0 draws the model at twice its authored size, but the shadow radius set
        // above is unaffected.
        this.withScale(2.0f);
    }

    @Override
    protected RenderType visibleRenderType(EntityRenderState renderState, Identifier texture) {
        // Translucent rendering blends texture alpha rather than discarding it.
        return RenderTypes.entityTranslucent(texture);
    }

    private static Identifier resource(String path) {
        // Model calls this helper for all three of its resources, so they share one namespace.
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Model extends TsrGeoModel<KilolyteEntity> {
        @Override
        public Identifier getModelResource(KilolyteEntity animatable) {
            // Geometry and animation both resolve to "kilolyte", so both asset files must use that
            // name.
            return resource("kilolyte");
        }

        @Override
        public Identifier getTextureResource(KilolyteEntity animatable) {
            // The texture is chosen per entity: a texture() value of "kilolyte_a" resolves to
            // textures/entities/kilolyte_a.png.
            return resource("textures/entities/" + animatable.texture() + ".png");
        }

        @Override
        public Identifier getAnimationResource(KilolyteEntity animatable) {
            return resource("kilolyte");
        }

        @Override
        public void adjustBones(GeoRenderState renderState, BoneSnapshots bones) {
            // Passes the bone named "head" to the inherited lookAt helper; the name must match the
            // model file.
            lookAt(renderState, bones, "head");
        }
    }
}
