/*
 * Draws the Protoi Epsilon with a GeckoLib model and a glow layer on top. Geometry and animation
 * use the "protoi_epsilon" id, and the base texture is named by the entity. Both layers use
 * translucent rendering so texture alpha shows through. Before each draw the "body" bone, not a
 * head bone, is passed to lookAt, so the whole body turns. The shadow radius is a full block.
 */
package com.hp.thermalshockreforged.client.protoi;

import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.GeoEyesLayer;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.protoi.ProtoiEpsilonEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

public final class ProtoiEpsilonRenderer extends TsrGeoEntityRenderer<ProtoiEpsilonEntity> {
    public ProtoiEpsilonRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        // A shadow radius of 1 matches the larger body.
        this.shadowRadius = 1;
        // The glow layer is attached once at construction and reused for every Epsilon drawn.
        this.withRenderLayer(new Glow(this));
    }

    @Override
    protected RenderType visibleRenderType(net.minecraft.client.renderer.entity.state.EntityRenderState state,
            Identifier texture) {
        // Translucent so that alpha in the entity texture is respected.
        return RenderTypes.entityTranslucent(texture);
    }

    private static final class Glow extends GeoEyesLayer<ProtoiEpsilonEntity, Void, net.minecraft.client.renderer.entity.state.EntityRenderState> {
        private Glow(ProtoiEpsilonRenderer parent) {
            super(parent);
        }

        @Override
        protected Identifier texture(ProtoiEpsilonEntity entity) {
            // The glow texture is fixed; it does not follow the entity's texture() value.
            return path("textures/entities/epsilon_glow.png");
        }
    }

    private static final class Model extends TsrGeoModel<ProtoiEpsilonEntity> {
        @Override
        public Identifier getModelResource(ProtoiEpsilonEntity entity) {
            return path("protoi_epsilon");
        }

        @Override
        public Identifier getTextureResource(ProtoiEpsilonEntity entity) {
            // Base skin chosen by the entity; texture() "x" maps to textures/entities/x.png.
            return path("textures/entities/" + entity.texture() + ".png");
        }

        @Override
        public Identifier getAnimationResource(ProtoiEpsilonEntity entity) {
            return path("protoi_epsilon");
        }

        @Override
        public void adjustBones(GeoRenderState state, BoneSnapshots bones) {
            // Turns the "body" bone toward the look direction.
            lookAt(state, bones, "body");
        }
    }

    /**
     * Every id in this renderer lives under the mod namespace.
     */
    private static Identifier path(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }
}
