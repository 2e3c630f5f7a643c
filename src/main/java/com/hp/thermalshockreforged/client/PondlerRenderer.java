/*
 * Renders the pondler through the mod's GeckoLib-based renderer. The nested Model gives a fixed
 * model and animation and a texture chosen by each entity, and the body is drawn with a
 * translucent render type.
 */
package com.hp.thermalshockreforged.client;

import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.PondlerEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

public final class PondlerRenderer extends TsrGeoEntityRenderer<PondlerEntity> {
    public PondlerRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        // Radius of the shadow cast under the entity.
        shadowRadius = 0.2F;
    }

    @Override
    protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
        // Uses blending so that alpha in the texture shows through.
        return RenderTypes.entityTranslucent(texture);
    }

    private static final class Model extends TsrGeoModel<PondlerEntity> {
        @Override
        public Identifier getModelResource(PondlerEntity animatable) {
            // The same "pondler" identifier is returned here and for the animation.
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "pondler");
        }

        @Override
        public Identifier getTextureResource(PondlerEntity animatable) {
            // The texture name comes from the entity: if `texture()` returns "x", this resolves to
            // "textures/entities/x.png".
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "textures/entities/" + animatable.texture() + ".png");
        }

        @Override
        public Identifier getAnimationResource(PondlerEntity animatable) {
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "pondler");
        }
    }
}
