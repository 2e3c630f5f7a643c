/*
 * Registers client renderers for the gaze entity family and sprite-set providers for its two
 * visage particles. Three entity types share one Renderer class, configured by a resource name, a
 * shadow radius and a flag that disables the death tilt. The lantern death entity gets a renderer
 * that draws nothing. Model derives model and animation resources from the name, picks the texture
 * per entity, and turns the head bone only for spirit entities.
 */
package com.hp.thermalshockreforged.client.gaze;

import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;
import com.hp.thermalshockreforged.entity.gaze.GazeContent;
import com.hp.thermalshockreforged.entity.gaze.SpiritEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

public final class GazeRenderers {
    private GazeRenderers() {
    }

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // The lanternbearer is the only one of these three with fixedDeath set, so it keeps its
        // pose while dying.
        event.registerEntityRenderer((EntityType) GazeContent.LANTERNBEARER.get(),
                context -> new Renderer(context, "lanternbearer", 0.5F, true));
        event.registerEntityRenderer((EntityType) GazeContent.LENS.get(),
                context -> new Renderer(context, "lens", 0.5F, false));
        event.registerEntityRenderer((EntityType) GazeContent.SPIRIT.get(),
                context -> new Renderer(context, "spirit", 0.3F, false));
        // NoopRenderer lets this entity type exist on the client without drawing anything.
        event.registerEntityRenderer((EntityType) GazeContent.LANTERN_DEATH.get(), NoopRenderer::new);
    }

    /**
     * Both visage particle types use the same provider class, and the event gives each type its
     * own sprite set.
     */
    public static void particles(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet((ParticleType) GazeContent.LENS_VISAGE_1.get(), LensVisageParticle.Provider::new);
        event.registerSpriteSet((ParticleType) GazeContent.LENS_VISAGE_2.get(), LensVisageParticle.Provider::new);
    }

    private static final class Renderer extends TsrGeoEntityRenderer<AnimatedMonsterEntity> {
        /**
         * When true, the death rotation is forced to zero for this renderer's entities.
         */
        private final boolean fixedDeath;

        private Renderer(EntityRendererProvider.Context context, String name, float shadow, boolean fixedDeath) {
            super(context, new Model(name));
            this.shadowRadius = shadow;
            this.fixedDeath = fixedDeath;
        }

        @Override
        protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
            return RenderTypes.entityTranslucent(texture);
        }

        @Override
        protected float getDeathMaxRotation(GeoRenderState state) {
            // A max rotation of 0 means the death tip-over turns the model by zero degrees.
            // Otherwise the base renderer's usual value applies.
            return this.fixedDeath ? 0.0F : super.getDeathMaxRotation(state);
        }
    }

    private static final class Model extends TsrGeoModel<AnimatedMonsterEntity> {
        private final Identifier model;
        private final Identifier animation;

        /**
         * Model and animation files share the same name, so both identifiers are equal. They are
         * built once here because they do not depend on the entity, unlike the texture.
         */
        private Model(String name) {
            this.model = Identifier.fromNamespaceAndPath("thermal_shock_reforged", name);
            this.animation = Identifier.fromNamespaceAndPath("thermal_shock_reforged", name);
        }

        @Override
        public Identifier getModelResource(AnimatedMonsterEntity entity) {
            return this.model;
        }

        @Override
        public Identifier getAnimationResource(AnimatedMonsterEntity entity) {
            return this.animation;
        }

        @Override
        public Identifier getTextureResource(AnimatedMonsterEntity entity) {
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "textures/entities/" + entity.texture() + ".png");
        }

        @Override
        public void adjustBones(GeoRenderState state, BoneSnapshots bones) {
            // Lens and lanternbearer share this Model class. The check on the animatable class
            // recorded in render state limits head tracking to SpiritEntity and its subclasses. A
            // model with no "head" bone is left unchanged by lookAt.
            if (!is(state, SpiritEntity.class)) {
                return;
            }
            lookAt(state, bones, "head");
        }
    }
}
