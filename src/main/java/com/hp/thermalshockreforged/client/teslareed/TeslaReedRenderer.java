/*
 * Draws the Tesla Reed entity through the shared GeckoLib-based renderer. A private model resolves
 * its geometry, animation and texture identifiers. The renderer always uses the translucent entity
 * render type, and the model's bone-adjustment hook applies lookAt to the stem bone.
 */
package com.hp.thermalshockreforged.client.teslareed;

import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.electricsphere.ElectricSphereContent;
import com.hp.thermalshockreforged.entity.teslareed.TeslaReedEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

/**
 * Renders the Tesla Reed with a translucent render type, turning its
 * stem bone towards the look direction.
 */
public final class TeslaReedRenderer extends TsrGeoEntityRenderer<TeslaReedEntity> {

    public TeslaReedRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        this.shadowRadius = 0.2F;
    }

    @Override
    protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
        // Translucent rather than cutout lets the texture's partial alpha blend with whatever lies
        // behind the reed.
        return RenderTypes.entityTranslucent(texture);
    }

    private static final class Model extends TsrGeoModel<TeslaReedEntity> {

        @Override
        public Identifier getModelResource(TeslaReedEntity animatable) {
            // Model and animation resolve to the same identifier, so both asset files must use the
            // tesla_reed name under ElectricSphereContent.id.
            return ElectricSphereContent.id("tesla_reed");
        }

        @Override
        public Identifier getAnimationResource(TeslaReedEntity animatable) {
            return ElectricSphereContent.id("tesla_reed");
        }

        @Override
        public Identifier getTextureResource(TeslaReedEntity animatable) {
            // The texture is chosen per entity: if texture() returns "name", the path is
            // textures/entities/name.png, so each variant needs a matching file.
            return ElectricSphereContent.id("textures/entities/" + animatable.texture() + ".png");
        }

        @Override
        public void adjustBones(GeoRenderState renderState, BoneSnapshots snapshots) {
            // Only the stem bone is adjusted. Other bones keep their animated transforms.
            lookAt(renderState, snapshots, "stem");
        }
    }
}
