/*
 * Binds the beetle entity types to client renderers built on the project's GeckoLib base. The
 * crasher and the thrasher share one generic model class, which reads geometry and animation from
 * the same resource name and the texture from the entity's texture() stem. Those two differ only
 * in that name and in whether the head tracks. The dormant crasher has its own model fixed to
 * "springy". The three visible renderers all draw translucent, and the attack entity gets a
 * renderer that draws nothing.
 */
package com.hp.thermalshockreforged.client.beetles;

import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.beetles.BeetleCombatEntity;
import com.hp.thermalshockreforged.entity.beetles.BeetleContent;
import com.hp.thermalshockreforged.entity.beetles.BeetleCrasherEntity;
import com.hp.thermalshockreforged.entity.beetles.BeetleThrasherEntity;
import com.hp.thermalshockreforged.entity.beetles.DormantBeetleCrasherEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/** Client-only GeckoLib model + renderer bindings for every beetle. Registered via {@link #register}.
 */
public final class BeetleRenderers {

    /** Shared model base: the model and animation come from the same resource name, the texture
     * from the entity's {@code texture()}; only the model name and whether the head tracks vary. */
    private static final class CombatModel<T extends BeetleCombatEntity> extends TsrGeoModel<T> {
        /**
         * Resource name used for both the geometry and the animation lookup, passed through
         * resource() so it lands in the beetle namespace.
         */
        private final String model;
        /**
         * When true, adjustBones turns the bone named "head" toward the look target on each frame.
         * When false, the head moves only as its animation dictates.
         */
        private final boolean headTracking;

        private CombatModel(final String model, final boolean headTracking) {
            this.model = model;
            this.headTracking = headTracking;
        }

        @Override
        public Identifier getModelResource(final T animatable) {
            return resource(this.model);
        }

        @Override
        public Identifier getAnimationResource(final T animatable) {
            return resource(this.model);
        }

        @Override
        public Identifier getTextureResource(final T animatable) {
            // The texture is looked up per entity on every call, so a texture() of "x" becomes
            // textures/entities/x.png. Changing the entity's stem swaps the skin without touching
            // the model.
            return resource("textures/entities/" + animatable.texture() + ".png");
        }

        @Override
        public void adjustBones(final GeoRenderState state, final BoneSnapshots bones) {
            if (this.headTracking) {
                lookAt(state, bones, "head");
            }
        }
    }

    /** Register every beetle renderer. */
    public static void register(final EntityRenderersEvent.RegisterRenderers event) {
        // Each factory is called with the renderer context when renderers are built. The method
        // references fit because every renderer's only constructor takes just that context.
        event.registerEntityRenderer(BeetleContent.CRASHER.get(), CrasherRenderer::new);
        event.registerEntityRenderer(BeetleContent.THRASHER.get(), ThrasherRenderer::new);
        event.registerEntityRenderer(BeetleContent.DORMANT.get(), DormantRenderer::new);
        // The attack entity has nothing to show, so it is given a renderer that draws nothing.
        event.registerEntityRenderer(BeetleContent.ATTACK.get(), NoopRenderer::new);
    }

    /**
     * Every beetle id goes through BeetleContent.id, so models, animations and textures all
     * resolve in the same namespace.
     */
    private static Identifier resource(final String path) {
        return BeetleContent.id(path);
    }

    // --- Beetle Bastion (BeetleCrasherEntity) — no death tilt, translucent texture ----------------

    private static final class CrasherRenderer extends TsrGeoEntityRenderer<BeetleCrasherEntity> {
        private CrasherRenderer(final EntityRendererProvider.Context context) {
            // Head tracking is off, so the bastion's head never turns toward a target on its own.
            super(context, new CombatModel<>("beetle_bastion", false));
            // Three times the thrasher's 0.5, matching the larger body.
            this.shadowRadius = 1.5F;
        }

        @Override
        protected RenderType visibleRenderType(final EntityRenderState state, final Identifier texture) {
            // The translucent type lets alpha in the texture blend instead of being drawn opaque.
            return RenderTypes.entityTranslucent(texture);
        }

        @Override
        protected float getDeathMaxRotation(final GeoRenderState state) {
            // A zero maximum death rotation keeps the corpse upright rather than tipping onto its
            // side while dying.
            return 0.0F;
        }
    }

    // --- Blood Beetle (BeetleThrasherEntity) — head-tracking --------------------------------------

    private static final class ThrasherRenderer extends TsrGeoEntityRenderer<BeetleThrasherEntity> {
        private ThrasherRenderer(final EntityRendererProvider.Context context) {
            // Head tracking is on, and both the model and the animation load from "blood_beetle".
            super(context, new CombatModel<>("blood_beetle", true));
            this.shadowRadius = 0.5F;
        }

        @Override
        protected RenderType visibleRenderType(final EntityRenderState state, final Identifier texture) {
            return RenderTypes.entityTranslucent(texture);
        }
    }

    // --- Dormant Crasher (DormantBeetleCrasherEntity) — springy model, no shadow ------------------

    private static final class DormantModel extends TsrGeoModel<DormantBeetleCrasherEntity> {
        @Override
        public Identifier getModelResource(final DormantBeetleCrasherEntity animatable) {
            // The model and animation are the same for every dormant crasher, and only the texture
            // follows the entity. With no adjustBones override, no bone is turned toward a target.
            return resource("springy");
        }

        @Override
        public Identifier getAnimationResource(final DormantBeetleCrasherEntity animatable) {
            return resource("springy");
        }

        @Override
        public Identifier getTextureResource(final DormantBeetleCrasherEntity animatable) {
            return resource("textures/entities/" + animatable.texture() + ".png");
        }
    }

    private static final class DormantRenderer extends TsrGeoEntityRenderer<DormantBeetleCrasherEntity> {
        private DormantRenderer(final EntityRendererProvider.Context context) {
            super(context, new DormantModel());
            // A radius of zero means no ground shadow is drawn under the dormant crasher.
            this.shadowRadius = 0.0F;
        }

        @Override
        protected RenderType visibleRenderType(final EntityRenderState state, final Identifier texture) {
            return RenderTypes.entityTranslucent(texture);
        }
    }

    /**
     * Not instantiable; only the static registration is used.
     */
    private BeetleRenderers() {
    }
}
