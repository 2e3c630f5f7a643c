/*
 * Registers renderers for four monster entity types (sola, magnetite, spectre, lil jelly). Each
 * one uses the same Model and Renderer pair, set up with a resource id, a shadow radius and an
 * optional glow texture. Model uses the id for both the model and the animation identifier, and
 * takes the texture from the entity's own texture() name. Renderer draws translucently, scales
 * only sola entities, and attaches a Glow eyes layer when a glow name is given.
 */
package com.hp.thermalshockreforged.client.legacy;

import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.GeoEyesLayer;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;
import com.hp.thermalshockreforged.entity.legacy.LegacyContent;
import com.hp.thermalshockreforged.entity.legacy.LilJellyEntity;
import com.hp.thermalshockreforged.entity.legacy.SolaEntity;
import com.hp.thermalshockreforged.entity.magnetite.MagnetiteContent;
import com.hp.thermalshockreforged.entity.magnetite.MagnetiteEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class LegacyMonsterRenderers {

    private LegacyMonsterRenderers() {
    }

    /**
     * The arguments to each Renderer are the model/animation id, the shadow radius, and the glow
     * texture name; passing null for the glow, as lil jelly does, leaves that renderer without an
     * eyes layer.
     */
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(LegacyContent.SOLA.get(), context -> new Renderer(context, "sola", 0.30F, "sola"));
        event.registerEntityRenderer(MagnetiteContent.MAGNETITE.get(), context -> new Renderer(context, "magnetite", 0.50F, "magnetite_glow"));
        event.registerEntityRenderer(LegacyContent.SPECTRE.get(), context -> new Renderer(context, "specter", 0.50F, "specter"));
        event.registerEntityRenderer(LegacyContent.LIL_JELLY.get(), context -> new Renderer(context, "liljelly", 0.20F, null));
    }

    private static final class Model extends TsrGeoModel<AnimatedMonsterEntity> {
        private final Identifier model;
        private final Identifier animation;

        /**
         * The same namespaced id serves as both model and animation identifier, so "sola" yields
         * thermal_shock_reforged:sola for both lookups.
         */
        private Model(String id) {
            this.model = Identifier.fromNamespaceAndPath("thermal_shock_reforged", id);
            this.animation = Identifier.fromNamespaceAndPath("thermal_shock_reforged", id);
        }

        @Override
        public Identifier getModelResource(AnimatedMonsterEntity entity) {
            return this.model;
        }

        @Override
        public Identifier getTextureResource(AnimatedMonsterEntity entity) {
            // The texture is resolved per entity on every call; an entity whose texture() returns
            // "sola" maps to thermal_shock_reforged:textures/entities/sola.png.
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged",
                    "textures/entities/" + entity.texture() + ".png");
        }

        @Override
        public Identifier getAnimationResource(AnimatedMonsterEntity entity) {
            return this.animation;
        }

        @Override
        public void adjustBones(GeoRenderState state, BoneSnapshots bones) {
            // Only magnetite and lil jelly entities pass their "head" bone to lookAt; sola and
            // spectre heads are left to their animations.
            if (is(state, MagnetiteEntity.class) || is(state, LilJellyEntity.class)) lookAt(state, bones, "head");
        }
    }

    private static final class Renderer extends TsrGeoEntityRenderer<AnimatedMonsterEntity> {
        private Renderer(EntityRendererProvider.Context context, String id, float shadow, String glow) {
            super(context, new Model(id));
            this.shadowRadius = shadow;
            // The glow layer is added once at construction, so every entity drawn by this renderer
            // instance shares the same glow texture.
            if (glow != null) withRenderLayer(new Glow(this, glow));
        }

        @Override
        protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
            // A translucent render type lets alpha in the entity textures blend instead of being
            // cut out or drawn opaque.
            return RenderTypes.entityTranslucent(texture);
        }

        @Override
        protected float renderScale(AnimatedMonsterEntity entity) {
            // Only SolaEntity reports its own visualScale(); every other entity handled here
            // renders at scale 1.
            return entity instanceof SolaEntity sola ? sola.visualScale() : 1F;
        }
    }

    private static final class Glow extends GeoEyesLayer<AnimatedMonsterEntity, Void, EntityRenderState> {
        private final Identifier texture;

        private Glow(Renderer renderer, String id) {
            super(renderer);
            // The glow identifier is built once from the fixed name. Unlike Model's texture
            // lookup, it does not follow the entity's texture().
            this.texture = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "textures/entities/" + id + ".png");
        }

        @Override
        protected Identifier texture(AnimatedMonsterEntity entity) {
            return this.texture;
        }
    }
}
