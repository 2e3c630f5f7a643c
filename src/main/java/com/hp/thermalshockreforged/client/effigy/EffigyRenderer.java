/*
 * Renders the effigy entity from one model file and one animation file, with a texture name
 * supplied by the entity. It draws with a translucent render type and a shadow radius of 0.5.
 * register also gives the strike entity type a NoopRenderer, so strikes have no visual of their
 * own. Unlike the fauna models, this model always hands the head bone to lookAt, with no flag to
 * turn that off.
 */
package com.hp.thermalshockreforged.client.effigy;

import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.effigy.EffigyContent;
import com.hp.thermalshockreforged.entity.effigy.EffigyEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/** The effigy mob: a translucent entity render with its material texture and the head turned toward its look target. */
public final class EffigyRenderer extends TsrGeoEntityRenderer<EffigyEntity> {
    public EffigyRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new Model());
        shadowRadius = 0.5F;
    }

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer((EntityType) EffigyContent.EFFIGY.get(), EffigyRenderer::new);
        // NoopRenderer draws nothing, so the strike entity gets no visible model.
        event.registerEntityRenderer((EntityType) EffigyContent.STRIKE.get(), NoopRenderer::new);
    }

    @Override
    protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
        return RenderTypes.entityTranslucent(texture);
    }

    private static final class Model extends TsrGeoModel<EffigyEntity> {
        @Override
        public Identifier getModelResource(EffigyEntity instance) {
            return EffigyContent.id("effigy");
        }

        @Override
        public Identifier getAnimationResource(EffigyEntity instance) {
            return EffigyContent.id("effigy");
        }

        @Override
        public Identifier getTextureResource(EffigyEntity instance) {
            // The texture can differ from one instance to the next. A texture() of abc resolves
            // through EffigyContent.id to textures/entities/abc.png.
            return EffigyContent.id("textures/entities/" + instance.texture() + ".png");
        }

        @Override
        public void adjustBones(GeoRenderState state, BoneSnapshots bones) {
            // No condition guards this call, so each effigy render passes the head bone to lookAt.
            lookAt(state, bones, "head");
        }
    }
}
