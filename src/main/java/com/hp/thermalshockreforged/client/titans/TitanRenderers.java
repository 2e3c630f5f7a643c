/*
 * Registers one GeckoLib-based renderer class for three titan entity types and picks assets per
 * entity from its Kind. The FROST kind loads the frosttitan model and animations, while every
 * other kind loads skeletitan. Textures come from each entity's texture() name. Each renderer is
 * scaled by 1.6, draws translucent and turns the head bone via lookAt. It also carries an eyes
 * layer whose texture is set only for the MANTLE kind.
 */
package com.hp.thermalshockreforged.client.titans;

import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.GeoEyesLayer;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.titans.SkeletalTitanEntity;
import com.hp.thermalshockreforged.entity.titans.TitanContent;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Renders the Skeletitan, the Frost Titan and the Mantletitan with one
 * shared renderer, scaled up by 1.6. The Frost Titan has its own model;
 * the others use the skeletitan model.
 */
public final class TitanRenderers {

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // The raw EntityType casts let all three registered types share the Renderer constructor,
        // which is typed for SkeletalTitanEntity.
        event.registerEntityRenderer((EntityType) TitanContent.SKELETITAN.get(), Renderer::new);
        event.registerEntityRenderer((EntityType) TitanContent.FROST_TITAN.get(), Renderer::new);
        event.registerEntityRenderer((EntityType) TitanContent.MANTLETITAN.get(), Renderer::new);
    }

    private static Identifier resource(String path) {
        // Every asset path resolves in the thermal_shock_reforged namespace, so "skeletitan"
        // becomes thermal_shock_reforged:skeletitan.
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Renderer extends TsrGeoEntityRenderer<SkeletalTitanEntity> {
        private Renderer(EntityRendererProvider.Context context) {
            super(context, new Model());
            this.shadowRadius = 0.8F;
            // The 1.6 scale applies alike to every titan kind, since all three types use this one
            // renderer.
            this.withScale(1.6F);
            // The glow layer is attached for every kind. The per-entity choice happens in its
            // texture method.
            this.withRenderLayer(new Glow(this));
        }

        @Override
        protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
            return RenderTypes.entityTranslucent(texture);
        }
    }

    /** Emissive glow layer, drawn only for the Mantletitan. */
    private static final class Glow extends GeoEyesLayer<SkeletalTitanEntity, Void, EntityRenderState> {
        private static final Identifier TEXTURE =
                Identifier.fromNamespaceAndPath("thermal_shock_reforged", "textures/entities/mantletitanglow.png");

        private Glow(Renderer renderer) {
            super(renderer);
        }

        @Override
        protected Identifier texture(SkeletalTitanEntity animatable) {
            // Any kind other than MANTLE gets null here instead of the glow texture.
            return animatable.kind() == SkeletalTitanEntity.Kind.MANTLE ? TEXTURE : null;
        }
    }

    private static final class Model extends TsrGeoModel<SkeletalTitanEntity> {
        private String modelName(SkeletalTitanEntity animatable) {
            // Only FROST selects the frosttitan assets. Every other kind, MANTLE included, falls
            // back to skeletitan.
            return animatable.kind() == SkeletalTitanEntity.Kind.FROST ? "frosttitan" : "skeletitan";
        }

        @Override
        public Identifier getModelResource(SkeletalTitanEntity animatable) {
            return resource(modelName(animatable));
        }

        @Override
        public Identifier getTextureResource(SkeletalTitanEntity animatable) {
            return resource("textures/entities/" + animatable.texture() + ".png");
        }

        @Override
        public Identifier getAnimationResource(SkeletalTitanEntity animatable) {
            // The animation shares the model's name, so each model file needs an animation file
            // with the same name.
            return resource(modelName(animatable));
        }

        @Override
        public void adjustBones(GeoRenderState renderState, BoneSnapshots snapshots) {
            lookAt(renderState, snapshots, "head");
        }
    }

    /**
     * Holds only static registration code and is never instantiated.
     */
    private TitanRenderers() {}
}
