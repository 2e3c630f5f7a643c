/*
 * Registers renderers for three huntress entity types. The NPC and the boss each get a translucent
 * GeckoLib renderer with a shadow radius of 1.0 over the shared Model class. The task entity gets
 * NoopRenderer, so nothing is drawn for it. Model and animation both resolve to the single
 * "huntress" identifier from HuntressContent, while the texture comes from whichever of the two
 * entity classes is being drawn.
 */
package com.hp.thermalshockreforged.client.huntress;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.content.npc.huntress.HuntressEntity;
import com.hp.thermalshockreforged.entity.huntress.HuntressBossEntity;
import com.hp.thermalshockreforged.entity.huntress.HuntressContent;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class HuntressRenderers {
    private HuntressRenderers() {
    }

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // Each renderer constructor builds its own Model instance from the context the event
        // supplies.
        event.registerEntityRenderer(HuntressContent.NPC.get(), NpcRenderer::new);
        event.registerEntityRenderer(HuntressContent.BOSS.get(), BossRenderer::new);
        event.registerEntityRenderer(HuntressContent.TASK.get(), NoopRenderer::new);
    }

    /**
     * Same setup as BossRenderer, bound to the NPC entity type.
     */
    private static final class NpcRenderer extends TsrGeoEntityRenderer<HuntressEntity> {
        private NpcRenderer(EntityRendererProvider.Context context) {
            super(context, new Model<>());
            shadowRadius = 1.0F;
        }

        @Override
        protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
            return RenderTypes.entityTranslucent(texture);
        }
    }

    private static final class BossRenderer extends TsrGeoEntityRenderer<HuntressBossEntity> {
        private BossRenderer(EntityRendererProvider.Context context) {
            super(context, new Model<>());
            shadowRadius = 1.0F;
        }

        @Override
        protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
            return RenderTypes.entityTranslucent(texture);
        }
    }

    private static final class Model<T extends LivingEntity & GeoEntity> extends TsrGeoModel<T> {
        @Override
        public Identifier getModelResource(T entity) {
            return HuntressContent.id("huntress");
        }

        @Override
        public Identifier getAnimationResource(T entity) {
            return HuntressContent.id("huntress");
        }

        @Override
        public Identifier getTextureResource(T entity) {
            // Any entity that is not a HuntressBossEntity is cast to HuntressEntity. This makes
            // the model fit only these two classes; a third type would throw ClassCastException
            // here.
            String texture = entity instanceof HuntressBossEntity boss
                    ? boss.texture()
                    : ((HuntressEntity) entity).texture();
            // For a texture name "x", this resolves textures/entities/x.png through
            // HuntressContent.id.
            return HuntressContent.id("textures/entities/" + texture + ".png");
        }

        @Override
        public void adjustBones(GeoRenderState model, BoneSnapshots bones) {
            // There is no flag here: for both huntress types, every call passes the "head" bone to
            // lookAt.
            lookAt(model, bones, "head");
        }
    }
}
