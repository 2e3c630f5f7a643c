/*
 * Registers GeckoLib-style renderers for the whisper, liftbug and aerocel entities, all built from
 * one private renderer and model pair. Each registration passes an asset id, a shadow radius and
 * whether the model's head bone should track where the entity looks. The model resolves its
 * geometry and animation from the same id, and picks a texture per entity instance from the
 * entity's own texture name. Every entity is drawn with a translucent render type.
 */
package com.hp.thermalshockreforged.client.whisper;

import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.aerocel.AerocelContent;
import com.hp.thermalshockreforged.entity.base.AnimatedPathfinderEntity;
import com.hp.thermalshockreforged.entity.liftbug.LiftbugContent;
import com.hp.thermalshockreforged.entity.whisper.WhisperContent;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class PassiveTrioRenderers {
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // Only the whisper gets head tracking (true); the liftbug and aerocel keep their head
        // bones as animated, and they cast much wider shadows (2.5 and 3.0 against 0.5).
        event.registerEntityRenderer((EntityType) WhisperContent.WHISPER.get(), context -> new Renderer<>(context, "whisper", 0.5F, true));
        event.registerEntityRenderer((EntityType) LiftbugContent.LIFTBUG.get(), context -> new Renderer<>(context, "liftbug", 2.5F, false));
        event.registerEntityRenderer((EntityType) AerocelContent.AEROCEL.get(), context -> new Renderer<>(context, "cloudercel", 3.0F, false));
    }

    /**
     * One renderer class serves all three types; everything that differs between them comes in
     * through the constructor arguments.
     */
    private static final class Renderer<T extends AnimatedPathfinderEntity> extends TsrGeoEntityRenderer<T> {
        Renderer(EntityRendererProvider.Context context, String id, float shadow, boolean head) {
            super(context, new Model<>(id, head));
            this.shadowRadius = shadow;
            withScale(1.0F);
        }

        /**
         * Translucent rendering lets texture pixels with partial alpha blend with what lies behind
         * them instead of being drawn fully opaque.
         */
        @Override
        protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
            return RenderTypes.entityTranslucent(texture);
        }
    }

    private static final class Model<T extends AnimatedPathfinderEntity> extends TsrGeoModel<T> {
        private final String id;
        private final boolean head;

        Model(String id, boolean head) {
            this.id = id;
            this.head = head;
        }

        /**
         * Model and animation both resolve to the same identifier built from the id given to the
         * constructor.
         */
        @Override
        public Identifier getModelResource(T entity) { return WhisperContent.id(id); }

        @Override
        public Identifier getAnimationResource(T entity) { return WhisperContent.id(id); }

        /**
         * The texture is looked up per entity on each call, so two entities of the same type can
         * show different skins; an entity texture name of "x" maps to textures/entities/x.png.
         */
        @Override
        public Identifier getTextureResource(T entity) {
            return WhisperContent.id("textures/entities/" + entity.texture() + ".png");
        }

        @Override
        public void adjustBones(GeoRenderState state, BoneSnapshots bones) {
            // When head is false, no bone is adjusted at all.
            if (!head) return;
            lookAt(state, bones, "head");
        }
    }

    private PassiveTrioRenderers() {}
}
