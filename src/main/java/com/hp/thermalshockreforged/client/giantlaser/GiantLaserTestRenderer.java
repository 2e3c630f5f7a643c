/*
 * Draws the giant laser test entity with a GeckoLib-style model at three times size, with no
 * shadow, plus an extra glow pass. register binds the renderer constructor to the GIANT_LASER
 * entity type. The constructor pairs the renderer with a Model that resolves the geometry,
 * animation and texture identifiers, then attaches a Glow layer. The base texture is looked up
 * from the entity's texture() on each call, so the skin can differ per entity, while the glow
 * texture is fixed.
 */
package com.hp.thermalshockreforged.client.giantlaser;

import com.hp.thermalshockreforged.client.geo.GeoEyesLayer;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.giantlaser.GiantLaserTestContent;
import com.hp.thermalshockreforged.entity.giantlaser.GiantLaserTestEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class GiantLaserTestRenderer extends TsrGeoEntityRenderer<GiantLaserTestEntity> {
    public GiantLaserTestRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        this.shadowRadius = 0.0F;
        // The scale of 3.0 is set once at construction and applies to every instance this renderer
        // draws.
        this.withScale(3.0F);
        this.withRenderLayer(new Glow(this));
    }

    /**
     * Must run inside the RegisterRenderers event, and GIANT_LASER.get() must already resolve to a
     * registered entity type at that point.
     */
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(GiantLaserTestContent.GIANT_LASER.get(), GiantLaserTestRenderer::new);
    }

    /**
     * The main pass uses a translucent entity render type, so the texture's alpha blends with what
     * lies behind it instead of being cut out.
     */
    @Override
    protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
        return RenderTypes.entityTranslucent(texture);
    }

    private static final class Model extends TsrGeoModel<GiantLaserTestEntity> {
        @Override
        public Identifier getModelResource(GiantLaserTestEntity entity) {
            // Geometry and animation share the one identifier "giantbeacon".
            return GiantLaserTestContent.id("giantbeacon");
        }

        @Override
        public Identifier getAnimationResource(GiantLaserTestEntity entity) {
            return GiantLaserTestContent.id("giantbeacon");
        }

        @Override
        public Identifier getTextureResource(GiantLaserTestEntity entity) {
            // A texture() of "giantbeacon" gives "textures/entities/giantbeacon.png" under
            // GiantLaserTestContent.id.
            return GiantLaserTestContent.id("textures/entities/" + entity.texture() + ".png");
        }
    }

    private static final class Glow extends GeoEyesLayer<GiantLaserTestEntity, Void, EntityRenderState> {
        private Glow(GiantLaserTestRenderer renderer) {
            super(renderer);
        }

        @Override
        protected Identifier texture(GiantLaserTestEntity entity) {
            // Ignores the entity and always returns the same texture, whatever texture() reports
            // for the base pass.
            return GiantLaserTestContent.id("textures/entities/giantbeacon.png");
        }
    }
}
