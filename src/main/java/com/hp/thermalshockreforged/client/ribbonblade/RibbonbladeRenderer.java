/*
 * Draws the galvanite ribbonblade entity through the mod's GeckoLib-based renderer, using a nested
 * model that supplies the geometry, animation and texture identifiers. The constructor hands that
 * model to the base renderer, which asks it for resources per entity and calls adjustBones while
 * posing the bones. The renderer itself only sets the shadow size and picks a translucent render
 * type for the visible pass.
 */
package com.hp.thermalshockreforged.client.ribbonblade;

import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.ribbonblade.RibbonbladeContent;
import com.hp.thermalshockreforged.entity.ribbonblade.RibbonbladeGalvaniteEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

public final class RibbonbladeRenderer extends TsrGeoEntityRenderer<RibbonbladeGalvaniteEntity> {
    public RibbonbladeRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        // Shadow radius is measured in blocks, so the shadow is half a block in radius.
        this.shadowRadius = 0.5f;
    }

    @Override
    protected RenderType visibleRenderType(EntityRenderState renderState, Identifier texture) {
        // The translucent entity render type blends partly transparent texture pixels rather than
        // cutting them out.
        return RenderTypes.entityTranslucent(texture);
    }

    private static final class Model extends TsrGeoModel<RibbonbladeGalvaniteEntity> {
        @Override
        public Identifier getModelResource(RibbonbladeGalvaniteEntity entity) {
            // Geometry and animation resolve to the same identifier, so both asset files must
            // share this name.
            return RibbonbladeContent.id("ribbonblade_galvanite");
        }

        @Override
        public Identifier getAnimationResource(RibbonbladeGalvaniteEntity entity) {
            return RibbonbladeContent.id("ribbonblade_galvanite");
        }

        @Override
        public Identifier getTextureResource(RibbonbladeGalvaniteEntity entity) {
            // The texture is chosen per entity: if texture() returned "red", this would resolve to
            // the id for textures/entities/red.png.
            return RibbonbladeContent.id("textures/entities/" + entity.texture() + ".png");
        }

        @Override
        public void adjustBones(GeoRenderState renderState, BoneSnapshots bones) {
            // Hands the bone named "head" to the inherited lookAt helper; the name must match the
            // bone in the model file.
            lookAt(renderState, bones, "head");
        }
    }
}
