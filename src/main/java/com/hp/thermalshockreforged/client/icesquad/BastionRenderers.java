/*
 * Registers the client side of the bastion squad: one translucent GeckoLib renderer type, used for
 * both the gunner and the burner, and sprite-set particle providers from BastionParticles for each
 * lod, pozar and thermal effect. Renderer builds a Model from a resource name and a tracked bone,
 * and adds a Glow layer only when a glow name is passed. Model takes its texture from each
 * entity's texture(). The providers carry fixed life, size and motion settings, while each spawn
 * call supplies per-particle values through its velocity arguments.
 */
package com.hp.thermalshockreforged.client.icesquad;

import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.GeoEyesLayer;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.icesquad.BastionEntity;
import com.hp.thermalshockreforged.entity.icesquad.IceSquadContent;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

public final class BastionRenderers {
    private BastionRenderers() {
    }

    /**
     * Gunner and burner share the icidrobastion model and head tracking, so only the texture each
     * entity returns can tell them apart. Both pass null for glow.
     */
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(IceSquadContent.GUNNER.get(), context ->
                new Renderer(context, "icidrobastion", "head", 1.0F, 0.5F, null));
        event.registerEntityRenderer(IceSquadContent.BURNER.get(), context ->
                new Renderer(context, "icidrobastion", "head", 1.0F, 0.5F, null));
    }

    /**
     * DriftProvider arguments are base life, random extra life, size, growth by end of life,
     * gravity and friction. The single number given to FlatProvider is the frame count; for
     * PillarProvider and BurstProvider it is the lifetime.
     */
    public static void particles(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(IceSquadContent.LOD_TRAIL.get(), sprites ->
                new BastionParticles.DriftProvider(sprites, 6, 3, 0.25F, -0.5F, 0F, 0.9F));
        event.registerSpriteSet(IceSquadContent.LOD_SHELL.get(), sprites ->
                new BastionParticles.DriftProvider(sprites, 20, 0, 0.25F, 0F, 1F, 1F));
        event.registerSpriteSet(IceSquadContent.LOD_PUFF.get(), sprites ->
                new BastionParticles.DriftProvider(sprites, 12, 6, 0.25F, 1.2F, -0.05F, 0.88F));
        event.registerSpriteSet(IceSquadContent.LOD_MARK.get(), sprites ->
                new BastionParticles.FlatProvider(sprites, 0));
        event.registerSpriteSet(IceSquadContent.LOD_BURST.get(), sprites ->
                new BastionParticles.BurstProvider(sprites, 12));
        event.registerSpriteSet(IceSquadContent.POZAR_FLAME.get(), sprites ->
                new BastionParticles.DriftProvider(sprites, 13, 3, 0.25F, 1.6F, -0.06F, 0.97F));
        event.registerSpriteSet(IceSquadContent.POZAR_EMBER.get(), sprites ->
                new BastionParticles.DriftProvider(sprites, 14, 8, 0.125F, 0F, 0.15F, 0.96F));
        event.registerSpriteSet(IceSquadContent.POZAR_MARK.get(), sprites ->
                new BastionParticles.FlatProvider(sprites, 0));
        event.registerSpriteSet(IceSquadContent.POZAR_BURST.get(), sprites ->
                new BastionParticles.BurstProvider(sprites, 10));
        event.registerSpriteSet(IceSquadContent.LOD_CRACK.get(), sprites ->
                new BastionParticles.FlatProvider(sprites, 0));
        event.registerSpriteSet(IceSquadContent.LOD_SPIKE.get(), sprites ->
                new BastionParticles.PillarProvider(sprites, 14));
        event.registerSpriteSet(IceSquadContent.LOD_MINE.get(), sprites ->
                new BastionParticles.FlatProvider(sprites, 2));
        event.registerSpriteSet(IceSquadContent.POZAR_SHELL.get(), sprites ->
                new BastionParticles.DriftProvider(sprites, 20, 0, 0.25F, 0F, 1F, 1F));
        event.registerSpriteSet(IceSquadContent.POZAR_RING.get(), sprites ->
                new BastionParticles.FlatProvider(sprites, 0));
        event.registerSpriteSet(IceSquadContent.POZAR_PILLAR.get(), sprites ->
                new BastionParticles.PillarProvider(sprites, 16));
        event.registerSpriteSet(IceSquadContent.THERMAL_BURST.get(), sprites ->
                new BastionParticles.BurstProvider(sprites, 12));
    }

    private static Identifier resource(String path) {
        // Every model, animation and texture path here is put in the thermal_shock_reforged
        // namespace.
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Renderer extends TsrGeoEntityRenderer<BastionEntity> {
        private Renderer(EntityRendererProvider.Context context, String model, String look, float scale,
                         float shadow, String glow) {
            super(context, new Model(model, look));
            withScale(scale);
            shadowRadius = shadow;
            // Both current registrations pass null, so no glow layer is added.
            if (glow != null) withRenderLayer(new Glow(this, glow));
        }

        @Override
        protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
            return RenderTypes.entityTranslucent(texture);
        }
    }

    private static final class Model extends TsrGeoModel<BastionEntity> {
        private final String id;
        /**
         * Bone name passed to lookAt in adjustBones. A null value skips look tracking.
         */
        private final String bone;

        private Model(String id, String bone) {
            this.id = id;
            this.bone = bone;
        }

        @Override
        public Identifier getModelResource(BastionEntity entity) {
            return resource(id);
        }

        @Override
        public Identifier getAnimationResource(BastionEntity entity) {
            return resource(id);
        }

        @Override
        public Identifier getTextureResource(BastionEntity entity) {
            // The texture is chosen per entity, which is the only per-type difference between
            // gunner and burner in this file.
            return resource("textures/entities/" + entity.texture() + ".png");
        }

        @Override
        public void adjustBones(GeoRenderState model, BoneSnapshots bones) {
            if (bone == null) return;
            lookAt(model, bones, bone);
        }
    }

    private static final class Glow extends GeoEyesLayer<BastionEntity, Void, EntityRenderState> {
        private final Identifier texture;

        private Glow(TsrGeoEntityRenderer<BastionEntity> renderer, String id) {
            super(renderer);
            // Resolved once, so the glow texture is the same for every entity this renderer draws.
            texture = resource("textures/entities/" + id + ".png");
        }

        @Override
        protected Identifier texture(BastionEntity entity) {
            return texture;
        }
    }
}
