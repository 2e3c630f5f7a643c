/*
 * Renders both the plain and the armoured glastrekker with one Renderer class, registered once for
 * each entity type, so each type gets its own Renderer and Model instance. Model takes the
 * "sea_treader" identifier for both geometry and animation and builds the texture path from the
 * entity's texture(). On each bone adjustment it passes the "body" bone to the inherited lookAt.
 * All identifiers share one namespace through resource.
 */
package com.hp.thermalshockreforged.client.glastrekker;

import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.glastrekker.GlastrekkerContent;
import com.hp.thermalshockreforged.entity.glastrekker.GlastrekkerEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class GlastrekkerRenderers {
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // Both entity types reuse the same constructor reference, so any change to Renderer or
        // Model affects the armoured variant too.
        event.registerEntityRenderer(GlastrekkerContent.GLASTREKKER.get(), Renderer::new);
        event.registerEntityRenderer(GlastrekkerContent.ARMOURED_GLASTREKKER.get(), Renderer::new);
    }

    /**
     * Example: resource("sea_treader") yields thermal_shock_reforged:sea_treader.
     */
    private static Identifier resource(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Model extends TsrGeoModel<GlastrekkerEntity> {
        @Override
        public Identifier getModelResource(GlastrekkerEntity entity) {
            return resource("sea_treader");
        }

        @Override
        public Identifier getTextureResource(GlastrekkerEntity entity) {
            // A texture() of "glastrekker" resolves to
            // thermal_shock_reforged:textures/entities/glastrekker.png.
            return resource("textures/entities/" + entity.texture() + ".png");
        }

        @Override
        public Identifier getAnimationResource(GlastrekkerEntity entity) {
            return resource("sea_treader");
        }

        @Override
        public void adjustBones(GeoRenderState state, BoneSnapshots bones) {
            // The "body" bone is passed here rather than a "head" bone, so the look logic acts on
            // that bone.
            lookAt(state, bones, "body");
        }
    }

    private static final class Renderer extends TsrGeoEntityRenderer<GlastrekkerEntity> {
        private Renderer(EntityRendererProvider.Context context) {
            super(context, new Model());
            // A shadow radius of 1.0 is set once and holds for both variants.
            this.shadowRadius = 1.0F;
        }

        @Override
        protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
            // Translucent render type lets alpha in the texture blend instead of being clipped.
            return RenderTypes.entityTranslucent(texture);
        }
    }

    /**
     * Private constructor; the class only holds static registration and nested types.
     */
    private GlastrekkerRenderers() {}
}
