/*
 * Renders the prismatic supernova entity through GeckoLib. The model loads the prism_vortex
 * geometry and animation and a texture named by the entity itself. The main body is drawn with a
 * translucent render type, and an eyes-style glow layer draws a fixed texture over it. The death
 * tilt is turned off by returning a zero maximum rotation.
 */
package com.hp.thermalshockreforged.client.weapons;

import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.GeoEyesLayer;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.weaponcore.PrismaticSupernovaEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

public final class PrismaticSupernovaRenderer extends TsrGeoEntityRenderer<PrismaticSupernovaEntity> {
    public PrismaticSupernovaRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        // Gives the entity a shadow of radius 0.5 blocks.
        this.shadowRadius = 0.5F;
        // The glow layer is attached once, in the constructor, so it is part of every render this
        // renderer makes.
        this.withRenderLayer(new Glow(this));
    }

    @Override
    protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
        // A translucent render type lets the alpha in the texture blend with whatever lies behind
        // the entity.
        return RenderTypes.entityTranslucent(texture);
    }

    @Override
    protected float getDeathMaxRotation(GeoRenderState state) {
        // A maximum death rotation of zero keeps the entity upright instead of tipping over as it
        // dies.
        return 0.0F;
    }

    private static final class Model extends TsrGeoModel<PrismaticSupernovaEntity> {
        @Override
        public Identifier getModelResource(PrismaticSupernovaEntity entity) {
            return resource("prism_vortex");
        }

        @Override
        public Identifier getTextureResource(PrismaticSupernovaEntity entity) {
            // The texture varies per entity. A texture() of "foo" resolves to
            // textures/entities/foo.png.
            return resource("textures/entities/" + entity.texture() + ".png");
        }

        @Override
        public Identifier getAnimationResource(PrismaticSupernovaEntity entity) {
            return resource("prism_vortex");
        }
    }

    private static Identifier resource(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Glow extends GeoEyesLayer<PrismaticSupernovaEntity, Void, EntityRenderState> {
        private Glow(PrismaticSupernovaRenderer renderer) {
            super(renderer);
        }

        @Override
        protected Identifier texture(PrismaticSupernovaEntity entity) {
            // The glow always uses this one texture, whatever texture the entity's body uses.
            return resource("textures/entities/prism_supernova.png");
        }
    }
}
