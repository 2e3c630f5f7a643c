/*
 * Registers renderers for the graver family. Five entity types get a Renderer set up by a model
 * name, a shadow radius and an optional glow texture name. STRIKE gets NoopRenderer, so nothing is
 * drawn for it. Model uses its stored name for both geometry and animation, builds the texture
 * path from the entity's texture(), and passes the "head" bone to lookAt. A Glow layer is attached
 * only when a glow name is given, which here is NEON and RAZORAPTOR; its identifier is built once
 * at construction.
 */
package com.hp.thermalshockreforged.client.gravers;

import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.GeoEyesLayer;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.gravers.GraverContent;
import com.hp.thermalshockreforged.entity.gravers.GraverFamilyEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class GraverRenderers {
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // A null glow argument means no extra layer is attached for this type.
        event.registerEntityRenderer(GraverContent.GRAVER.get(),
                context -> new Renderer<>(context, "chorpse", 0.5F, null));
        event.registerEntityRenderer(GraverContent.NEON.get(),
                context -> new Renderer<>(context, "lime_graver", 0.5F, "neon_lime_graver"));
        event.registerEntityRenderer(GraverContent.ASSIMILATOR.get(),
                context -> new Renderer<>(context, "infected_snobol", 0.5F, null));
        event.registerEntityRenderer(GraverContent.ASSIMILATED.get(),
                context -> new Renderer<>(context, "infected_graver", 0.5F, null));
        // RAZORAPTOR gets a wider shadow, 0.7 against 0.5 for the others, and its own glow
        // texture.
        event.registerEntityRenderer(GraverContent.RAZORAPTOR.get(),
                context -> new Renderer<>(context, "infected_razorwing", 0.7F, "razoraptroglow"));
        // NoopRenderer draws nothing for STRIKE, so it has no model, shadow or texture.
        event.registerEntityRenderer(GraverContent.STRIKE.get(), NoopRenderer::new);
    }

    private static final class Model<T extends GraverFamilyEntity> extends TsrGeoModel<T> {
        /**
         * The model name passed at registration, shared by getModelResource and
         * getAnimationResource.
         */
        private final String name;

        private Model(String name) {
            this.name = name;
        }

        @Override
        public Identifier getModelResource(T entity) {
            return GraverContent.id(this.name);
        }

        @Override
        public Identifier getAnimationResource(T entity) {
            return GraverContent.id(this.name);
        }

        @Override
        public Identifier getTextureResource(T entity) {
            // The texture is chosen per entity, so variants of one type can differ; "chorpse"
            // would give textures/entities/chorpse.png under GraverContent.id.
            return GraverContent.id("textures/entities/" + entity.texture() + ".png");
        }

        @Override
        public void adjustBones(GeoRenderState state, BoneSnapshots bones) {
            lookAt(state, bones, "head");
        }
    }

    private static final class Renderer<T extends GraverFamilyEntity> extends TsrGeoEntityRenderer<T> {
        /**
         * model names both geometry and animation, shadow sets shadowRadius, and glow is a texture
         * base name or null.
         */
        private Renderer(EntityRendererProvider.Context context, String model, float shadow, String glow) {
            super(context, new Model<>(model));
            this.shadowRadius = shadow;
            // Skipping the layer for null avoids building a "textures/entities/null.png"
            // identifier.
            if (glow != null) {
                this.withRenderLayer(new Glow<>(this, glow));
            }
        }

        @Override
        protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
            return RenderTypes.entityTranslucent(texture);
        }
    }

    private static final class Glow<T extends GraverFamilyEntity> extends GeoEyesLayer<T, Void, EntityRenderState> {
        /**
         * Resolved once in the constructor so texture() does no string work per frame.
         */
        private final Identifier texture;

        private Glow(Renderer<T> renderer, String texture) {
            super(renderer);
            // For NEON, "neon_lime_graver" becomes textures/entities/neon_lime_graver.png.
            this.texture = GraverContent.id("textures/entities/" + texture + ".png");
        }

        @Override
        protected Identifier texture(T entity) {
            // The same identifier is returned for every entity, unlike the base texture, which
            // follows entity.texture().
            return this.texture;
        }
    }

    private GraverRenderers() {}
}
