/*
 * Registers client rendering for the fauna content, with one event handler each for entity and
 * block entity renderers, a particle sprite set, and the cauldron item's client extension. Six
 * mobs share one generic renderer, which a factory builds from a resource id, a per-entity texture
 * function, a head-tracking flag, a shadow radius, a scale and a glow flag. The nested model turns
 * these values into namespaced identifiers. The renderer applies the shadow, the scale and a
 * translucent render type, and the glow layer adds a fixed glow texture when the flag is set.
 */
package com.hp.thermalshockreforged.client.fauna;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.GeoEyesLayer;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.client.geo.TsrRenderProvider;
import com.hp.thermalshockreforged.compat.GeoRenderProviders;
import com.hp.thermalshockreforged.entity.fauna.BonerahnaEntity;
import com.hp.thermalshockreforged.entity.fauna.ChromefishEntity;
import com.hp.thermalshockreforged.entity.fauna.FaunaEntities;
import com.hp.thermalshockreforged.entity.fauna.FlareEntity;
import com.hp.thermalshockreforged.entity.fauna.TorpedoEntity;
import com.hp.thermalshockreforged.entity.fauna.TrilobiteEntity;
import com.hp.thermalshockreforged.entity.fauna.WillogradeEntity;

import java.util.function.Function;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

public final class FaunaRenderers {
    private FaunaRenderers() {
    }

    /**
     * The six mobs go through the shared factory, with arguments in the order id, texture
     * function, head tracking, shadow radius, scale and glow. Only the torpedo sets glow, and only
     * it uses the larger 1.4 scale.
     */
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(FaunaEntities.BONERAHNA.get(), factory("bonerahna", BonerahnaEntity::texture,
                false, 0.2F, 1F, false));
        event.registerEntityRenderer(FaunaEntities.CHROMEFISH.get(), factory("chromefish", ChromefishEntity::texture,
                true, 0.2F, 1F, false));
        event.registerEntityRenderer(FaunaEntities.TORPEDO.get(),
                factory("torpedo", TorpedoEntity::texture, false, 0.4F, 1.4F, true));
        event.registerEntityRenderer(FaunaEntities.TRILOBITE.get(),
                factory("trilobit", TrilobiteEntity::texture, true, 0.7F, 1F, false));
        event.registerEntityRenderer(FaunaEntities.WILLOGRADE.get(),
                factory("roly_poly", WillogradeEntity::texture, false, 1F, 1F, false));
        event.registerEntityRenderer(FaunaEntities.FLARE.get(),
                factory("flare25", FlareEntity::texture, true, 0.3F, 1F, false));
        // The orb is drawn with the vanilla thrown item renderer instead of a geo model.
        event.registerEntityRenderer(FaunaEntities.GORE_FLAYER_ORB.get(), ThrownItemRenderer::new);
        // The cauldron block entity uses its own renderer class, whose constructor matches the
        // provider signature.
        event.registerBlockEntityRenderer(FaunaEntities.CAULDRON_ENTITY.get(), CauldronRenderer::new);
    }

    public static void particles(RegisterParticleProvidersEvent event) {
        // Binds the white orb particle type to its provider, which is built from the sprite set
        // loaded for that type.
        event.registerSpriteSet(FaunaEntities.WHITE_ORB.get(), WhiteOrbParticle.Provider::new);
    }

    public static void extensions(RegisterClientExtensionsEvent event) {
        // Attaches the cauldron item renderer to the cauldron item through the project's render
        // provider bridge.
        GeoRenderProviders.register(TsrRenderProvider.item(CauldronItemRenderer::new),
                FaunaEntities.CAULDRON_ITEM.get());
    }

    /**
     * Returns a provider lambda, so each time a renderer is requested a new Renderer is built with
     * its own Model from the captured arguments.
     */
    private static <T extends Mob & GeoEntity> EntityRendererProvider<T> factory(
            String id,
            Function<T, String> texture,
            boolean head,
            float shadow,
            float scale,
            boolean glow) {
        return context -> new Renderer<>(context, new Model<>(id, texture, head), shadow, scale, glow);
    }

    /**
     * Prefixes every path with the mod namespace; for example, resource("torpedo") yields
     * thermal_shock_reforged:torpedo.
     */
    private static Identifier resource(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    /**
     * Model and animation share the bare id path, while the texture is chosen per entity each time
     * it is looked up.
     */
    private static final class Model<T extends Mob & GeoEntity> extends TsrGeoModel<T> {
        private final String id;
        private final Function<T, String> texture;
        private final boolean head;

        private Model(String id, Function<T, String> texture, boolean head) {
            this.id = id;
            this.texture = texture;
            this.head = head;
        }

        @Override
        public Identifier getModelResource(T animatable) {
            return resource(id);
        }

        @Override
        public Identifier getTextureResource(T animatable) {
            // Builds the path from the entity's current texture name, so a mob whose function
            // returns "x" reads textures/entities/x.png. Changing the returned name swaps the
            // texture without needing a new model.
            return resource("textures/entities/" + texture.apply(animatable) + ".png");
        }

        @Override
        public Identifier getAnimationResource(T animatable) {
            return resource(id);
        }

        @Override
        public void adjustBones(GeoRenderState state, BoneSnapshots snapshots) {
            // Mobs registered without head tracking leave their animated bones unchanged.
            if (!head)
                return;
            // For the chromefish, the body bone is turned toward the look target; every other
            // head-tracking mob turns its bone named head.
            lookAt(state, snapshots, id.equals("chromefish") ? "body" : "head");
        }
    }

    private static final class Renderer<T extends Mob & GeoEntity> extends TsrGeoEntityRenderer<T> {
        private Renderer(EntityRendererProvider.Context context, TsrGeoModel<T> model, float shadow, float scale,
                boolean glow) {
            super(context, model);
            // Shadow radius and scale come from the factory, so each mob type's sizing is fixed
            // when it is registered.
            shadowRadius = shadow;
            withScale(scale);
            // The layer is added only when requested, and it always uses the torpedo glow texture,
            // whatever entity it is attached to.
            if (glow)
                withRenderLayer(new Glow<>(this));
        }

        /**
         * Translucent rendering lets partly transparent texture pixels blend with what lies behind
         * them.
         */
        @Override
        protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
            return RenderTypes.entityTranslucent(texture);
        }
    }

    private static final class Glow<T extends Mob & GeoEntity> extends GeoEyesLayer<T, Void, EntityRenderState> {
        private static final Identifier TEXTURE = resource("textures/entities/torpedoglow.png");

        private Glow(TsrGeoEntityRenderer<T> renderer) {
            super(renderer);
        }

        @Override
        protected Identifier texture(T entity) {
            return TEXTURE;
        }
    }
}
