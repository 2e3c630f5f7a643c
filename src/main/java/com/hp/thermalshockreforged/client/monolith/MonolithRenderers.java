/*
 * Registers renderers for the active, dormant and task monolith entities. Active and dormant
 * monoliths share a base renderer and one model class. That model uses a fixed "monolith" model
 * and animation with a per-entity texture, and the renderer sets a 0.5 shadow, 1.7 scale and
 * translucent rendering. The two differ only in head tracking, a glow layer and death rotation,
 * which the active variant alone turns on or off. The task entity gets the no-op renderer and
 * draws nothing.
 */
package com.hp.thermalshockreforged.client.monolith;

import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.GeoEyesLayer;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.monolith.DormantMonolithEntity;
import com.hp.thermalshockreforged.entity.monolith.MonolithBaseEntity;
import com.hp.thermalshockreforged.entity.monolith.MonolithContent;
import com.hp.thermalshockreforged.entity.monolith.MonolithEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class MonolithRenderers {
    public static void register(final EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(MonolithContent.ACTIVE.get(), ActiveRenderer::new);
        event.registerEntityRenderer(MonolithContent.DORMANT.get(), DormantRenderer::new);
        event.registerEntityRenderer(MonolithContent.TASK.get(), NoopRenderer::new);
    }

    private static Identifier resource(final String path) {
        // Identifiers come from MonolithContent.id, so the namespace is decided there rather than
        // in this class.
        return MonolithContent.id(path);
    }

    private static final class Model<T extends MonolithBaseEntity> extends TsrGeoModel<T> {
        /**
         * Set from the renderer subclass: true for ActiveRenderer, false for DormantRenderer.
         */
        private final boolean headTracking;

        private Model(final boolean headTracking) {
            this.headTracking = headTracking;
        }

        @Override
        public Identifier getModelResource(final T entity) {
            return resource("monolith");
        }

        @Override
        public Identifier getAnimationResource(final T entity) {
            return resource("monolith");
        }

        @Override
        public Identifier getTextureResource(final T entity) {
            // The texture name comes from entity.texture(), so instances of the same type can look
            // different while sharing the model.
            return resource("textures/entities/" + entity.texture() + ".png");
        }

        @Override
        public void adjustBones(final GeoRenderState state, final BoneSnapshots bones) {
            if (headTracking) {
                // Only the "head" bone is turned toward the look target; other bones keep their
                // animated pose.
                lookAt(state, bones, "head");
            }
        }
    }

    private static class Renderer<T extends MonolithBaseEntity> extends TsrGeoEntityRenderer<T> {
        /**
         * The private constructor is still reachable by the nested subclasses below, because they
         * share the enclosing class.
         */
        private Renderer(final EntityRendererProvider.Context context, final boolean headTracking) {
            super(context, new Model<>(headTracking));
            shadowRadius = 0.5F;
            // Both monolith variants render at 1.7 times model size, with the shadow radius set
            // separately.
            withScale(1.7F);
        }

        @Override
        protected RenderType visibleRenderType(final EntityRenderState state, final Identifier texture) {
            return RenderTypes.entityTranslucent(texture);
        }
    }

    private static final class ActiveRenderer extends Renderer<MonolithEntity> {
        private ActiveRenderer(final EntityRendererProvider.Context context) {
            super(context, true);
            // Glow's constructor takes an ActiveRenderer, so the glow layer can only be attached
            // to active monoliths.
            withRenderLayer(new Glow(this));
        }

        @Override
        protected float getDeathMaxRotation(final GeoRenderState state) {
            // Active monoliths do not rotate while dying; dormant ones keep the parent's death
            // rotation.
            return 0.0F;
        }
    }

    private static final class DormantRenderer extends Renderer<DormantMonolithEntity> {
        private DormantRenderer(final EntityRendererProvider.Context context) {
            // Dormant monoliths have no head tracking and no glow layer.
            super(context, false);
        }
    }

    private static final class Glow extends GeoEyesLayer<MonolithEntity, Void, net.minecraft.client.renderer.entity.state.EntityRenderState> {
        private Glow(final ActiveRenderer renderer) {
            super(renderer);
        }

        @Override
        protected Identifier texture(final MonolithEntity entity) {
            // Every active monolith uses this one glow texture, whatever its base texture is.
            return resource("textures/entities/monolith25glow.png");
        }
    }

    private MonolithRenderers() {
    }
}
