/*
 * Draws the errant entity through the mod's GeckoLib-based renderer, with a nested model that
 * resolves its geometry, animation and per-entity texture. It also hands the bipedHead bone to
 * lookAt. The shared resource helper places every identifier in the thermal_shock_reforged
 * namespace. The renderer sets a half-block shadow, unit scale and a translucent render type for
 * the visible pass.
 */
package com.hp.thermalshockreforged.client.sanctum;

import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.sanctum.ErrantEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

public final class ErrantRenderer extends TsrGeoEntityRenderer<ErrantEntity> {
    public ErrantRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        this.shadowRadius = 0.5f;
        // A scale factor of 1.0 keeps the model at the size it was authored at.
        this.withScale(1.0f);
    }

    @Override
    protected RenderType visibleRenderType(EntityRenderState renderState, Identifier texture) {
        return RenderTypes.entityTranslucent(texture);
    }

    /**
     * Builds identifiers in the thermal_shock_reforged namespace; the nested Model calls it for
     * all three of its resources.
     */
    private static Identifier resource(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Model extends TsrGeoModel<ErrantEntity> {
        @Override
        public Identifier getModelResource(ErrantEntity animatable) {
            // Geometry and animation share the name "errant", so both asset files must use it.
            return resource("errant");
        }

        @Override
        public Identifier getTextureResource(ErrantEntity animatable) {
            // The texture is chosen per entity: a texture() value of "blue" gives
            // thermal_shock_reforged:textures/entities/blue.png.
            return resource("textures/entities/" + animatable.texture() + ".png");
        }

        @Override
        public Identifier getAnimationResource(ErrantEntity animatable) {
            return resource("errant");
        }

        @Override
        public void adjustBones(GeoRenderState renderState, BoneSnapshots bones) {
            // This model's head bone is named "bipedHead" rather than "head", and lookAt is given
            // that exact name.
            lookAt(renderState, bones, "bipedHead");
        }
    }
}
