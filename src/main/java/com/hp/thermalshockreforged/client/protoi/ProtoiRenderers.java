/*
 * Registers the client renderers for the Protoi entities, the magnetite bullet and, through
 * LegacyMonsterRenderers, the legacy monsters, all in one call during the renderer registration
 * event. Gamma, Delta and Sunbeam share one GeckoLib renderer class that is set up with a model
 * id, a scale and a shadow size, and only Sunbeam gets an extra glow layer. Epsilon has its own
 * renderer. The attack and volley helper entities are registered with renderers that draw nothing,
 * and the two bullet types are drawn as thrown-item sprites. Inside the shared renderer, render
 * type, death rotation and head tracking are chosen by checking the entity class through the
 * render state.
 */
package com.hp.thermalshockreforged.client.protoi;

import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.GeoEyesLayer;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.client.legacy.LegacyMonsterRenderers;
import com.hp.thermalshockreforged.entity.magnetite.MagnetiteContent;
import com.hp.thermalshockreforged.entity.protoi.ProtoiContent;
import com.hp.thermalshockreforged.entity.protoi.ProtoiDeltaEntity;
import com.hp.thermalshockreforged.entity.protoi.ProtoiEntityBase;
import com.hp.thermalshockreforged.entity.protoi.ProtoiGammaEntity;
import com.hp.thermalshockreforged.entity.protoi.ProtoiSunbeamEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/** Client entity renderer registration for the Protoi entities, the magnetite bullet and the legacy monsters. */
public final class ProtoiRenderers {
    /**
     * Holds only static registration code, so it is never instantiated.
     */
    private ProtoiRenderers() {}

    /**
     * Must be called from the RegisterRenderers event; any entity type left out here has no
     * renderer on the client.
     */
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // The raw EntityType cast lets one lambda type fit the registry's generic signature. Gamma
        // is drawn at scale 1 with a 0.3 shadow.
        event.registerEntityRenderer((EntityType) ProtoiContent.GAMMA.get(),
                context -> new Renderer(context, "protoi_gamma", 1, .3f));
        // Delta: scale 1, shadow 0.8.
        event.registerEntityRenderer((EntityType) ProtoiContent.DELTA.get(),
                context -> new Renderer(context, "protoi_delta", 1, .8f));
        event.registerEntityRenderer((EntityType) ProtoiContent.EPSILON.get(), ProtoiEpsilonRenderer::new);
        // Epsilon attack, Delta volley and Sunbeam attack get NoopRenderer, so they exist in the
        // world but draw nothing.
        event.registerEntityRenderer((EntityType) ProtoiContent.EPSILON_ATTACK.get(), NoopRenderer::new);
        event.registerEntityRenderer((EntityType) ProtoiContent.DELTA_VOLLEY.get(), NoopRenderer::new);
        event.registerEntityRenderer((EntityType) ProtoiContent.SUNBEAM_ATTACK.get(), NoopRenderer::new);
        // Sunbeam: scale 1, shadow 1; its id also turns on the glow layer below.
        event.registerEntityRenderer((EntityType) ProtoiContent.SUNBEAM.get(),
                context -> new Renderer(context, "protoi_sunbeam", 1, 1));
        // Both bullet types are drawn as a flat item sprite.
        event.registerEntityRenderer((EntityType) ProtoiContent.SUNBEAM_BULLET.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer((EntityType) MagnetiteContent.BULLET.get(), ThrownItemRenderer::new);
        // The legacy monster renderers are registered in the same event pass.
        LegacyMonsterRenderers.register(event);
    }

    /**
     * Shared GeckoLib renderer whose model id is set per entity type at registration.
     */
    private static final class Renderer extends TsrGeoEntityRenderer<ProtoiEntityBase> {
        private Renderer(EntityRendererProvider.Context context, String id, float scale, float shadow) {
            super(context, new Model(id));
            this.withScale(scale);
            this.shadowRadius = shadow;
            // The glow is chosen by comparing the id string, so renaming "protoi_sunbeam" in
            // register would drop the glow.
            if (id.equals("protoi_sunbeam")) this.withRenderLayer(new SunbeamGlow(this));
        }

        @Override
        protected RenderType visibleRenderType(net.minecraft.client.renderer.entity.state.EntityRenderState state,
                Identifier texture) {
            // Gamma, Delta and Sunbeam states get translucent rendering; any other entity given
            // this renderer keeps the parent's render type.
            return TsrGeoModel.is(state, ProtoiGammaEntity.class) || TsrGeoModel.is(state, ProtoiDeltaEntity.class)
                    || TsrGeoModel.is(state, ProtoiSunbeamEntity.class)
                    ? RenderTypes.entityTranslucent(texture) : super.visibleRenderType(state, texture);
        }

        @Override
        protected float getDeathMaxRotation(GeoRenderState state) {
            // Sunbeam gets no death rotation and stays upright; other types keep the parent's
            // value.
            return TsrGeoModel.is(state, ProtoiSunbeamEntity.class) ? 0 : super.getDeathMaxRotation(state);
        }
    }

    private static final class SunbeamGlow extends GeoEyesLayer<ProtoiEntityBase, Void, net.minecraft.client.renderer.entity.state.EntityRenderState> {
        /**
         * One fixed glow texture, shared by every Sunbeam instance.
         */
        private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("thermal_shock_reforged",
                "textures/entities/sunbeam_glow.png");

        private SunbeamGlow(Renderer parent) {
            super(parent);
        }

        @Override
        protected Identifier texture(ProtoiEntityBase entity) {
            return TEXTURE;
        }
    }

    private static final class Model extends TsrGeoModel<ProtoiEntityBase> {
        /**
         * Model and animation id passed in from register, for example "protoi_delta".
         */
        private final String id;

        private Model(String id) {
            this.id = id;
        }

        @Override
        public Identifier getModelResource(ProtoiEntityBase entity) {
            // The same id names both the geometry and the animation resource.
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", id);
        }

        @Override
        public Identifier getTextureResource(ProtoiEntityBase entity) {
            // The skin comes from the entity rather than the id, so entities sharing a model can
            // differ in texture.
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged",
                    "textures/entities/" + entity.texture() + ".png");
        }

        @Override
        public Identifier getAnimationResource(ProtoiEntityBase entity) {
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", id);
        }

        @Override
        public void adjustBones(GeoRenderState state, BoneSnapshots bones) {
            // Head tracking is applied only to Delta and Sunbeam; Gamma keeps its animated pose.
            if (is(state, ProtoiDeltaEntity.class) || is(state, ProtoiSunbeamEntity.class))
                lookAt(state, bones, "head");
        }
    }
}
