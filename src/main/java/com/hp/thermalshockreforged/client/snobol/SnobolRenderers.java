/*
 * Registers client renderers for the three snobol mob types, an InvisibleRenderer for the blast
 * entity, and the sprite set for the toxic bubble particle. Each mob renderer comes from one
 * generic factory. The factory pairs a model, which finds model and animation by a shared id and
 * textures through a per-entity function, with a renderer that sets shadow and scale and draws
 * translucent. register and particles must be wired to their own client events, and they share no
 * state.
 */
package com.hp.thermalshockreforged.client.snobol;

import com.geckolib.animatable.GeoEntity;
import com.hp.thermalshockreforged.client.InvisibleRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.snobol.ExplosiveSnobolEntity;
import com.hp.thermalshockreforged.entity.snobol.SiibolEntity;
import com.hp.thermalshockreforged.entity.snobol.SnobolContent;
import com.hp.thermalshockreforged.entity.snobol.SnobolEntity;

import java.util.function.Function;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

public final class SnobolRenderers {

    private SnobolRenderers() {}

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // All three mobs get a 0.3 shadow radius and a scale of 1.0, so only the resource id and
        // the texture function differ between types.
        event.registerEntityRenderer(SnobolContent.SNOBOL.get(), factory("snobol", SnobolEntity::texture, 0.3F, 1.0F, false));
        event.registerEntityRenderer(SnobolContent.EXPLOSIVE_SNOBOL.get(), factory("snobomb", ExplosiveSnobolEntity::texture, 0.3F, 1.0F, false));
        event.registerEntityRenderer(SnobolContent.SIIBOL.get(), factory("sybol", SiibolEntity::texture, 0.3F, 1.0F, false));
        // The blast entity gets no geo model here and uses InvisibleRenderer's constructor as its
        // factory instead.
        event.registerEntityRenderer(SnobolContent.BLAST.get(), InvisibleRenderer::new);
    }

    public static void particles(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(SnobolContent.TOXIC_BUBBLE.get(), ToxicBubbleParticle.Provider::new);
    }

    /**
     * Returns a lambda rather than a renderer, so each time the provider is invoked it creates a
     * fresh model and renderer pair.
     */
    private static <T extends Mob & GeoEntity> EntityRendererProvider<T> factory(String id, Function<T, String> texture, float shadow, float scale, boolean glow) {
        return context -> new Renderer<>(context, new Model<>(id, texture), shadow, scale, glow);
    }

    /**
     * Builds ids in the fixed thermal_shock_reforged namespace; for example, resource("snobol")
     * gives thermal_shock_reforged:snobol, which serves as both the model key and the animation
     * key.
     */
    private static Identifier resource(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Model<T extends Mob & GeoEntity> extends TsrGeoModel<T> {

        private final String id;
        private final Function<T, String> texture;

        private Model(String id, Function<T, String> texture) {
            this.id = id;
            this.texture = texture;
        }

        @Override
        public Identifier getModelResource(T entity) {
            return resource(id);
        }

        @Override
        public Identifier getTextureResource(T entity) {
            // The texture function runs on every lookup, so an entity whose texture() result
            // changes switches skins without a new model; a result of s maps to
            // textures/entities/s.png.
            return resource("textures/entities/" + texture.apply(entity) + ".png");
        }

        @Override
        public Identifier getAnimationResource(T entity) {
            return resource(id);
        }
    }

    private static final class Renderer<T extends Mob & GeoEntity> extends TsrGeoEntityRenderer<T> {

        private Renderer(EntityRendererProvider.Context context, TsrGeoModel<T> model, float shadow, float scale, boolean glow) {
            super(context, model);
            shadowRadius = shadow;
            // Scale is applied once at construction, so every entity drawn by this renderer
            // instance shares it.
            withScale(scale);
        }

        @Override
        protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
            return RenderTypes.entityTranslucent(texture);
        }
    }
}
