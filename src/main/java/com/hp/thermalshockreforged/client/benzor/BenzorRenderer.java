/*
 * Draws BENZOR with a nested model that resolves every resource through BenzorContent.id and turns
 * the "head" bone unconditionally on each frame. The constructor's layer adds a second pass using
 * one fixed texture over whatever skin texture() picks. register links the entity type to this
 * constructor.
 */
package com.hp.thermalshockreforged.client.benzor;

import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.GeoEyesLayer;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.benzor.BenzorContent;
import com.hp.thermalshockreforged.entity.benzor.BenzorEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/** Client renderer for BENZOR: a translucent body, head tracking, the glow layer, and a
 * 2.2 shadow radius.
 */
public final class BenzorRenderer extends TsrGeoEntityRenderer<BenzorEntity> {

    public BenzorRenderer(final EntityRendererProvider.Context context) {
        super(context, new Model());
        this.shadowRadius = 2.2F;
        // The layer receives this renderer, so it draws against the same model and pose as the
        // body.
        this.withRenderLayer(new Glow(this));
    }

    /** The {@code benzor} model/animation set with the entity's texture and a head that always
     * tracks its look target. */
    private static final class Model extends TsrGeoModel<BenzorEntity> {
        @Override
        public Identifier getModelResource(final BenzorEntity animatable) {
            return BenzorContent.id("benzor");
        }

        @Override
        public Identifier getAnimationResource(final BenzorEntity animatable) {
            return BenzorContent.id("benzor");
        }

        @Override
        public Identifier getTextureResource(final BenzorEntity animatable) {
            // A texture() value of "x" resolves to textures/entities/x.png in the BENZOR
            // namespace, chosen afresh on each lookup.
            return BenzorContent.id("textures/entities/" + animatable.texture() + ".png");
        }

        @Override
        public void adjustBones(final GeoRenderState state, final BoneSnapshots bones) {
            // Unlike the beetle model, no flag guards this, so the head tracks for every BENZOR.
            lookAt(state, bones, "head");
        }
    }

    public static void register(final EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(BenzorContent.BENZOR.get(), BenzorRenderer::new);
    }

    @Override
    protected RenderType visibleRenderType(final EntityRenderState state, final Identifier texture) {
        // Translucent rendering lets the texture's alpha channel blend with what lies behind the
        // body.
        return RenderTypes.entityTranslucent(texture);
    }

    private static final class Glow extends GeoEyesLayer<BenzorEntity, Void, EntityRenderState> {
        private Glow(final BenzorRenderer renderer) {
            super(renderer);
        }

        @Override
        protected Identifier texture(final BenzorEntity animatable) {
            // The glow texture is the same for every BENZOR, regardless of which skin texture()
            // selects.
            return BenzorContent.id("textures/entities/benzorglow.png");
        }
    }
}
