/*
 * Draws the Skullscor entity with a GeckoLib model, using see-through rendering and a half-block
 * shadow at normal scale. The model takes its geometry and animation from one shared "skullscor"
 * id and its texture from the entity, so different Skullscor entities can wear different skins on
 * the same mesh. Before each draw, the head bone is passed to lookAt.
 */
package com.hp.thermalshockreforged.client.pots;

import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.pots.SkullscorEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

/**
 * Skullscor renderer: translucent model whose head bone tracks the look direction.
 */
public final class SkullscorRenderer extends TsrGeoEntityRenderer<SkullscorEntity> {
    public SkullscorRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        // Shadow radius 0.5 with scale 1 leaves the model at its authored size.
        this.shadowRadius = 0.5f;
        this.withScale(1f);
    }

    @Override
    protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
        // Translucent instead of the default type, so alpha in the texture shows through.
        return RenderTypes.entityTranslucent(texture);
    }

    /**
     * Every resource id here is built under the mod namespace.
     */
    private static Identifier path(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Model extends TsrGeoModel<SkullscorEntity> {
        @Override
        public Identifier getModelResource(SkullscorEntity entity) {
            return path("skullscor");
        }

        @Override
        public Identifier getAnimationResource(SkullscorEntity entity) {
            return path("skullscor");
        }

        @Override
        public Identifier getTextureResource(SkullscorEntity entity) {
            // The texture path comes from the entity; a texture() value of "red" would load
            // textures/entities/red.png.
            return path("textures/entities/" + entity.texture() + ".png");
        }

        @Override
        public void adjustBones(GeoRenderState state, BoneSnapshots bones) {
            // Only the "head" bone is adjusted; the rest of the pose comes from the animation.
            lookAt(state, bones, "head");
        }
    }
}
