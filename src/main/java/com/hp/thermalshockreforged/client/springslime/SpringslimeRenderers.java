/*
 * Supplies the springslime content's client renderers: the spring draws a translucent GeckoLib
 * model, the projectile uses the vanilla thrown-item renderer, and the fade entity gets a renderer
 * that draws nothing. The spring's texture comes from the entity on each lookup, while its model
 * and animation share one fixed path.
 */
package com.hp.thermalshockreforged.client.springslime;

import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.springslime.SpringslimeContent;
import com.hp.thermalshockreforged.entity.springslime.SpringslimeEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class SpringslimeRenderers {

    /**
     * Prefixes a path with the mod namespace and serves every lookup in the model below.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(SpringslimeContent.SPRING.get(), Renderer::new);
        // The projectile reuses the vanilla thrown-item renderer rather than having a model of its
        // own.
        event.registerEntityRenderer(SpringslimeContent.PROJECTILE.get(), ThrownItemRenderer::new);
        // the fade entity draws nothing
        event.registerEntityRenderer(SpringslimeContent.FADE.get(), NoopRenderer::new);
    }

    private static final class Renderer extends TsrGeoEntityRenderer<SpringslimeEntity> {

        Renderer(EntityRendererProvider.Context context) {
            super(context, new Model());
            // The spring's shadow radius of 1.2 is four times the spore's 0.3.
            shadowRadius = 1.2f;
        }

        @Override
        protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
            // A translucent render type keeps partial alpha in the texture rather than drawing it
            // fully opaque.
            return RenderTypes.entityTranslucent(texture);
        }

        @Override
        protected float getDeathMaxRotation(GeoRenderState state) {
            // A zero maximum rotation stops the model from tipping over during death, as with the
            // spore.
            return 0f;
        }
    }

    private static final class Model extends TsrGeoModel<SpringslimeEntity> {
        @Override
        public Identifier getModelResource(SpringslimeEntity spring) {
            return id("violetsplat");
        }

        @Override
        public Identifier getAnimationResource(SpringslimeEntity spring) {
            return id("violetsplat");
        }

        @Override
        public Identifier getTextureResource(SpringslimeEntity spring) {
            // The texture name from the entity becomes a file under textures/entities with .png
            // appended, so it must be a bare file stem.
            return id("textures/entities/" + spring.texture() + ".png");
        }
    }
}
