/*
 * Registers renderers for the two sootle entity types, which share one model id and texture
 * function and differ only in whether the head bone tracks the look direction. A generic factory
 * builds a model and a renderer on each provider call. The model's head flag decides in
 * adjustBones whether lookAt runs. When glow is set, the renderer adds an eyes layer that draws a
 * fixed glow texture over the body. The visible pass is translucent with a 0.5 shadow radius.
 */
package com.hp.thermalshockreforged.client.sootle;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.GeoEyesLayer;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.sootle.AbstractSootleEntity;
import com.hp.thermalshockreforged.entity.sootle.SootleContent;

import java.util.function.Function;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class SootleRenderers {

    private SootleRenderers() {}

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // Both types pass true for glow and 1.0 for scale, so the third argument, head, is the
        // only setting that differs between them.
        event.registerEntityRenderer(SootleContent.SOOTLE.get(), factory("sootling", AbstractSootleEntity::texture, true, 0.5F, 1.0F, true));
        event.registerEntityRenderer(SootleContent.SOOTLE_IDLE.get(), factory("sootling", AbstractSootleEntity::texture, false, 0.5F, 1.0F, true));
    }

    /**
     * Each call to the returned provider creates its own Model, so the head flag stays fixed for
     * each entity type and is not shared between types.
     */
    private static <T extends Mob & GeoEntity> EntityRendererProvider<T> factory(
            String id, Function<T, String> texture, boolean head, float shadow, float scale, boolean glow
    ) {
        return context -> new Renderer<>(context, new Model<>(id, texture, head), shadow, scale, glow);
    }

    private static Identifier resource(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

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
        public Identifier getModelResource(T entity) {
            return resource(id);
        }

        @Override
        public Identifier getTextureResource(T entity) {
            return resource("textures/entities/" + texture.apply(entity) + ".png");
        }

        @Override
        public Identifier getAnimationResource(T entity) {
            return resource(id);
        }

        // Only the active variant turns its head toward the look direction.
        @Override
        public void adjustBones(GeoRenderState state, BoneSnapshots bones) {
            if (!head) return;
            // The head bone is addressed by name, so this string has to match a bone in the
            // sootling model.
            lookAt(state, bones, "head");
        }
    }

    private static final class Renderer<T extends Mob & GeoEntity> extends TsrGeoEntityRenderer<T> {

        private Renderer(EntityRendererProvider.Context context, TsrGeoModel<T> model, float shadow, float scale, boolean glow) {
            super(context, model);
            shadowRadius = shadow;
            withScale(scale);
            // The glow layer is added after scale is set, and only when glow is true; both
            // registered types pass true, so both carry it.
            if (glow) withRenderLayer(new Glow<>(this));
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
            // Every sootle uses this one glow texture, regardless of the body texture its
            // texture() value selects.
            return resource("textures/entities/sootleglow.png");
        }
    }
}
