/*
 * Sets up the client-side renderers and the particle provider for the ambient creatures. register
 * maps the pillbud, pixie and sootling entity types to one generic GeckoLib renderer, which
 * factory configures per type. The pixie bottle uses the vanilla thrown-item renderer instead.
 * Model turns an id into resources and picks the bone to aim, Renderer applies shadow, scale and
 * the optional Glow layer, and Glow picks its overlay texture by entity class.
 */
package com.hp.thermalshockreforged.client.ambient;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.GeoEyesLayer;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.ambient.AmbientContent;
import com.hp.thermalshockreforged.entity.ambient.PillbudEntity;
import com.hp.thermalshockreforged.entity.ambient.PixieEntity;
import com.hp.thermalshockreforged.entity.ambient.SootlingEntity;

import java.util.function.Function;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

public final class AmbientRenderers {
    private AmbientRenderers() {}
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // The arguments to factory are, in order: resource id, texture function, head tracking,
        // shadow radius, scale and glow. Sootling reuses the "flare_wrangler" id for its model and
        // animation.
        event.registerEntityRenderer((EntityType) AmbientContent.PILLBUD.get(),
            factory("pillbud", PillbudEntity::texture, true, 0.3f, 1f, false));
        event.registerEntityRenderer((EntityType) AmbientContent.PIXIE.get(),
            factory("pixie", PixieEntity::texture, false, 0f, 1f, true));
        event.registerEntityRenderer((EntityType) AmbientContent.SOOTLING.get(),
            factory("flare_wrangler", SootlingEntity::texture, true, 0.5f, 1f, true));
        // The pixie bottle is drawn as a flat thrown item, not as a geo model.
        event.registerEntityRenderer((EntityType) AmbientContent.PIXIE_BOTTLE.get(), ThrownItemRenderer::new);
    }
    public static void particles(RegisterParticleProvidersEvent event) {
        // The provider is built from the sprite set that the event supplies for this particle
        // type.
        event.registerSpriteSet((ParticleType) AmbientContent.PRISMATIC_BOOM.get(), PrismaticBoomParticle.Provider::new);
    }
    private static <T extends Mob & GeoEntity> EntityRendererProvider<T> factory(
        String id, Function<T, String> texture, boolean head, float shadow, float scale, boolean glow) {
        // Returns a lambda, so a new Model and Renderer are created each time the provider is
        // invoked with a context, not when register runs.
        return context -> new Renderer<>(context, new Model<>(id, texture, head), shadow, scale, glow);
    }
    private static Identifier resource(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }
    private static final class Model<T extends Mob & GeoEntity> extends TsrGeoModel<T> {
        private final String id;
        private final Function<T, String> texture;
        /**
         * When false, adjustBones returns without aiming any bone.
         */
        private final boolean head;
        private Model(String id, Function<T, String> texture, boolean head) {
            this.id = id;
            this.texture = texture;
            this.head = head;
        }
        @Override
        public Identifier getModelResource(T entity) {
            // Model and animation resolve to the same id, so both files must share that name.
            return AmbientRenderers.resource(id);
        }
        @Override
        public Identifier getTextureResource(T entity) {
            return AmbientRenderers.resource("textures/entities/" + texture.apply(entity) + ".png");
        }
        @Override
        public Identifier getAnimationResource(T entity) {
            return AmbientRenderers.resource(id);
        }
        @Override
        public void adjustBones(GeoRenderState state, BoneSnapshots bones) {
            if (!head) {
                return;
            }
            // Sootling is registered with id "flare_wrangler" and head true, so its "body" bone is
            // aimed. Pillbud aims "head", and pixie has head false and returns above.
            lookAt(state, bones, id.equals("flare_wrangler") ? "body" : "head");
        }
    }
    private static final class Renderer<T extends Mob & GeoEntity> extends TsrGeoEntityRenderer<T> {
        private Renderer(EntityRendererProvider.Context context, TsrGeoModel<T> model, float shadow, float scale, boolean glow) {
            super(context, model);
            shadowRadius = shadow;
            // All three registrations pass 1f, leaving the size unchanged.
            withScale(scale);
            // Only pixie and sootling pass glow as true, so pillbud never gets a Glow layer.
            if (glow) {
                withRenderLayer(new Glow<>(this));
            }
        }
        @Override
        protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
            return RenderTypes.entityTranslucent(texture);
        }
    }
    private static final class Glow<T extends Mob & GeoEntity> extends GeoEyesLayer<T, Void, EntityRenderState> {
        private Glow(TsrGeoEntityRenderer<T> renderer) {
            super(renderer);
        }
        @Override
        protected Identifier texture(T entity) {
            // A two-way choice: a PixieEntity gets texturepixieglow, and any other entity gets
            // sootlingglow. Since only pixie and sootling carry this layer, only those two cases
            // are reached.
            return AmbientRenderers.resource("textures/entities/" + (entity instanceof PixieEntity ? "texturepixieglow" : "sootlingglow") + ".png");
        }
    }
}
