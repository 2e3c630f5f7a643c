/*
 * Registers the three fauna entity renderers. Each comes from factory with its own asset id,
 * per-entity texture chooser, head-tracking flag, shadow radius and scale. factory returns a
 * provider that, for each renderer context, pairs a new Renderer with a new Model. The model takes
 * its model and animation from the fixed id and its texture from the entity itself, and it can
 * hand the head bone to lookAt. The renderer draws with a translucent render type.
 */
package com.hp.thermalshockreforged.client.ecosystem;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.ecosystem.ChillooEntity;
import com.hp.thermalshockreforged.entity.ecosystem.EcosystemContent;
import com.hp.thermalshockreforged.entity.ecosystem.RaincatcherEntity;
import com.hp.thermalshockreforged.entity.ecosystem.SpringlingEntity;

import java.util.function.Function;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/** Geckolib fauna renderers: translucent, with optional head tracking toward the look target. */
public final class EcosystemRenderers {
    private EcosystemRenderers() {}

    /**
     * The raw EntityType casts let the registered types pass to factory, whose type parameter must
     * be both Mob and GeoEntity. Only springy runs without head tracking. All three use scale 1,
     * with shadow radii of 1, 0.3 and 0.5.
     */
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer((EntityType) EcosystemContent.CHILLOO.get(), factory("chilloo", ChillooEntity::texture, true, 1F, 1F, false));
        event.registerEntityRenderer((EntityType) EcosystemContent.SPRINGLING.get(), factory("springy", SpringlingEntity::texture, false, 0.3F, 1F, false));
        event.registerEntityRenderer((EntityType) EcosystemContent.RAINCATCHER.get(), factory("raincatcher", RaincatcherEntity::texture, true, 0.5F, 1F, false));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Mob & GeoEntity> EntityRendererProvider<T> factory(String id, Function<T, String> texture,
                                                                                 boolean headTracking, float shadow, float scale, boolean glow) {
        // Each call of the provider builds its own Model, so no model is shared between renderer
        // instances.
        return ctx -> new Renderer<>(ctx, new Model<>(id, texture, headTracking), shadow, scale, glow);
    }

    private static Identifier res(String p) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", p);
    }

    private static final class Model<T extends Mob & GeoEntity> extends TsrGeoModel<T> {
        /**
         * Used by both getModelResource and getAnimationResource, so the model file and the
         * animation file must carry the same name.
         */
        private final String id;
        /**
         * Applied to each instance at render time: a function returning abc yields
         * thermal_shock_reforged:textures/entities/abc.png.
         */
        private final Function<T, String> texture;
        private final boolean headTracking;

        private Model(String id, Function<T, String> texture, boolean headTracking) {
            this.id = id;
            this.texture = texture;
            this.headTracking = headTracking;
        }

        @Override
        public Identifier getModelResource(T instance) {
            return res(id);
        }

        @Override
        public Identifier getTextureResource(T instance) {
            return res("textures/entities/" + texture.apply(instance) + ".png");
        }

        @Override
        public Identifier getAnimationResource(T instance) {
            return res(id);
        }

        @Override
        public void adjustBones(GeoRenderState state, BoneSnapshots bones) {
            // Without head tracking the bones are left exactly as the animation posed them.
            if (!headTracking)
                return;
            // The bone is passed to the inherited lookAt by its name, head.
            lookAt(state, bones, "head");
        }
    }

    private static final class Renderer<T extends Mob & GeoEntity> extends TsrGeoEntityRenderer<T> {
        private Renderer(EntityRendererProvider.Context ctx, TsrGeoModel<T> model, float shadow, float scale, boolean glow) {
            super(ctx, model);
            // Set after super so that it replaces whatever radius the base renderer starts with.
            this.shadowRadius = shadow;
            withScale(scale);
        }

        @Override
        protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
            // Translucent, so the texture's alpha is blended rather than drawn opaque.
            return RenderTypes.entityTranslucent(texture);
        }
    }
}
