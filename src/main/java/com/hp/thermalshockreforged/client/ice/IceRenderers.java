/*
 * Registers client renderers for the ice entities. Four creature types share one configurable
 * Renderer, the bullet is drawn as a thrown item, and the soldier combo entity draws nothing.
 * Renderer takes a resource name, an optional bone to track, a scale, a shadow radius and an
 * optional glow texture name. It builds a Model from the first two values and adds a Glow layer
 * only when a glow name is given. Model resolves both model and animation from one name and takes
 * the base texture from each entity's texture().
 */
package com.hp.thermalshockreforged.client.ice;

import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.GeoEyesLayer;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.ice.IceContent;
import com.hp.thermalshockreforged.entity.ice.IceCreatureEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class IceRenderers {
    private IceRenderers() {
    }

    /**
     * Arguments are model name, tracked bone, scale, shadow radius and glow texture. The icidrone
     * tracks its "body" bone, the icidrozerk tracks nothing and casts a 1.0 shadow, and only the
     * cryomancer and the icidrozerk get a glow layer.
     */
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(IceContent.FROSTILYTE_SOLDIER.get(), context ->
                new Renderer(context, "frostilyte_soldier_rubicon", "head", 1.1F, 0.5F, null));
        event.registerEntityRenderer(IceContent.FROSTILYTE_CRYOMANCER.get(), context ->
                new Renderer(context, "frostilyte_staff", "head", 1.0F, 0.5F, "cryomancerglow"));
        event.registerEntityRenderer(IceContent.ICIDRONE.get(), context ->
                new Renderer(context, "icidrone_rubicon", "body", 1.0F, 0.5F, null));
        event.registerEntityRenderer(IceContent.ICIDROZERK.get(), context ->
                new Renderer(context, "novazerk", null, 1.0F, 1.0F, "novazerk_glow"));
        event.registerEntityRenderer(IceContent.ICE_BULLET.get(), ThrownItemRenderer::new);
        // NoopRenderer draws nothing for the combo entity.
        event.registerEntityRenderer(IceContent.SOLDIER_COMBO.get(), NoopRenderer::new);
    }

    private static Identifier resource(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Renderer extends TsrGeoEntityRenderer<IceCreatureEntity> {
        private Renderer(EntityRendererProvider.Context context, String model, String look, float scale,
                          float shadow, String glow) {
            super(context, new Model(model, look));
            // Scale and shadow come straight from register; for example, the soldier draws at 1.1
            // times its model size.
            withScale(scale);
            shadowRadius = shadow;
            // A null glow name adds no layer, so these creatures draw only their base texture.
            if (glow != null) withRenderLayer(new Glow(this, glow));
        }

        @Override
        protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
            return RenderTypes.entityTranslucent(texture);
        }
    }

    private static final class Model extends TsrGeoModel<IceCreatureEntity> {
        private final String id;
        /**
         * Bone name passed to lookAt. A null value turns look tracking off in adjustBones.
         */
        private final String bone;

        private Model(String id, String bone) {
            this.id = id;
            this.bone = bone;
        }

        @Override
        public Identifier getModelResource(IceCreatureEntity entity) {
            return resource(id);
        }

        @Override
        public Identifier getAnimationResource(IceCreatureEntity entity) {
            return resource(id);
        }

        @Override
        public Identifier getTextureResource(IceCreatureEntity entity) {
            // The texture is chosen per entity, so creatures sharing a model can still look
            // different.
            return resource("textures/entities/" + entity.texture() + ".png");
        }

        @Override
        public void adjustBones(GeoRenderState model, BoneSnapshots bones) {
            if (bone == null) return;
            lookAt(model, bones, bone);
        }
    }

    private static final class Glow extends GeoEyesLayer<IceCreatureEntity, Void, EntityRenderState> {
        private final Identifier texture;

        private Glow(TsrGeoEntityRenderer<IceCreatureEntity> renderer, String id) {
            super(renderer);
            // Built once here, so every creature drawn by this renderer shares the same glow
            // texture, whatever its base texture is.
            texture = resource("textures/entities/" + id + ".png");
        }

        @Override
        protected Identifier texture(IceCreatureEntity entity) {
            return texture;
        }
    }
}
