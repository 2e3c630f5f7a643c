/*
 * Registers client renderers for four mangler-related entity types when NeoForge fires its
 * renderer registration event. Three of them use one generic factory. It pairs a GeckoLib model
 * with a renderer: the model finds its model, animation and texture resources from an id and a
 * per-entity texture function, and the renderer applies shadow, scale, translucency and an
 * optional glow layer. The death-effect type gets the no-op renderer, so it draws nothing. Each
 * resource path sits in the thermal_shock_reforged namespace.
 */
package com.hp.thermalshockreforged.client.mangler;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.GeoEyesLayer;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.mangler.HeraldEntity;
import com.hp.thermalshockreforged.entity.mangler.ManglerContent;
import com.hp.thermalshockreforged.entity.mangler.ManglerEntity;

import java.util.function.Function;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class ManglerRenderers {
    private ManglerRenderers() {
    }

    /**
     * The raw EntityType casts let each registry object be passed to the generic factory, whose T
     * must be both a Mob and a GeoEntity; the unchecked and raw warnings come from those casts.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void register(final EntityRenderersEvent.RegisterRenderers event) {
        // Regular and summoned manglers get identical settings: model id "mangler25", no head
        // tracking, shadow radius 0.5, scale 1 and no glow.
        event.registerEntityRenderer((EntityType) ManglerContent.MANGLER.get(),
                factory("mangler25", ManglerEntity::texture, false, 0.5F, 1.0F, false));
        event.registerEntityRenderer((EntityType) ManglerContent.SUMMONED_MANGLER.get(),
                factory("mangler25", ManglerEntity::texture, false, 0.5F, 1.0F, false));
        // The herald has a wider 1.5 shadow and is the only type here with the glow layer.
        event.registerEntityRenderer((EntityType) ManglerContent.HERALD.get(),
                factory("herald", HeraldEntity::texture, false, 1.5F, 1.0F, true));
        event.registerEntityRenderer((EntityType) ManglerContent.HERALD_DEATH_EFFECT.get(), NoopRenderer::new);
    }

    /**
     * Returns a provider, so a fresh model and renderer are built each time the game invokes it
     * with a context, not at registration.
     */
    private static <T extends Mob & GeoEntity> EntityRendererProvider<T> factory(
            final String id, final Function<T, String> texture, final boolean head, final float shadow, final float scale, final boolean glow) {
        return context -> new Renderer<>(context, new Model<>(id, texture, head), shadow, scale, glow);
    }

    private static Identifier resource(final String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Model<T extends Mob & GeoEntity> extends TsrGeoModel<T> {
        private final String id;
        private final Function<T, String> texture;
        private final boolean head;

        private Model(final String id, final Function<T,
                String> texture,
                final boolean head) {
            this.id = id;
            this.texture = texture;
            this.head = head;
        }

        @Override
        public Identifier getModelResource(final T entity) {
            // Model and animation resolve to the same identifier, so "herald" gives
            // thermal_shock_reforged:herald for both.
            return resource(id);
        }

        @Override
        public Identifier getTextureResource(final T entity) {
            // The texture name is chosen per entity instance, so a texture name "x" becomes
            // thermal_shock_reforged:textures/entities/x.png.
            return resource("textures/entities/" + texture.apply(entity) + ".png");
        }

        @Override
        public Identifier getAnimationResource(final T entity) {
            return resource(id);
        }

        @Override
        public void adjustBones(final GeoRenderState state, final BoneSnapshots bones) {
            // With head tracking off the bones are left as animated; when on, the id
            // "flare_wrangler" turns its "body" bone toward the look target and any other id turns
            // its "head" bone.
            if (!head) {
                return;
            }
            lookAt(state, bones, id.equals("flare_wrangler") ? "body" : "head");
        }
    }

    private static final class Renderer<T extends Mob & GeoEntity> extends TsrGeoEntityRenderer<T> {
        private Renderer(final EntityRendererProvider.Context context, final TsrGeoModel<T> model, final float shadow, final float scale, final boolean glow) {
            super(context, model);
            // shadowRadius is the inherited renderer field, set here per type.
            shadowRadius = shadow;
            withScale(scale);
            if (glow) {
                withRenderLayer(new Glow<>(this));
            }
        }

        @Override
        protected float getDeathMaxRotation(final GeoRenderState state) {
            // Herald render states get a maximum death rotation of 0, so they do not rotate while
            // dying; other types keep the parent's value.
            return TsrGeoModel.is(state, HeraldEntity.class) ? 0.0F : super.getDeathMaxRotation(state);
        }

        @Override
        protected RenderType visibleRenderType(final EntityRenderState state, final Identifier texture) {
            // A translucent render type lets texture alpha blend instead of being cut out or drawn
            // opaque.
            return RenderTypes.entityTranslucent(texture);
        }
    }

    private static final class Glow<T extends Mob & GeoEntity> extends GeoEyesLayer<T, Void, EntityRenderState> {
        private Glow(final TsrGeoEntityRenderer<T> renderer) {
            super(renderer);
        }

        @Override
        protected Identifier texture(final T entity) {
            // Every entity drawn with this layer uses the same heraldglow texture, whatever the
            // entity's own texture is.
            return resource("textures/entities/heraldglow.png");
        }
    }
}
