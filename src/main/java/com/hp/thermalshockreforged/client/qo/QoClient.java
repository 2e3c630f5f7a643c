/*
 * Registers client rendering for the two NPC entity types and one container screen for every
 * QoPage menu. Each entity renderer is paired with a TsrGeoModel that supplies its model,
 * animation and texture identifiers under the "thermal_shock_reforged" namespace. The texture path
 * is rebuilt from the entity's texture() value on each lookup, so individual entities can show
 * different skins. Both renderers draw their visible pass with a translucent entity render type.
 */
package com.hp.thermalshockreforged.client.qo;

import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.qo.DefectorMachinistEntity;
import com.hp.thermalshockreforged.entity.qo.QoContent;
import com.hp.thermalshockreforged.entity.qo.QoPage;
import com.hp.thermalshockreforged.entity.qo.ThermoidEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public final class QoClient {
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        // Registration passes constructor references, so the event creates each renderer from the
        // context it supplies.
        event.registerEntityRenderer(QoContent.DEFECTOR_MACHINIST.get(), Renderer::new);
        event.registerEntityRenderer(QoContent.THERMOID.get(), ThermoidRenderer::new);
    }

    public static void screens(RegisterMenuScreensEvent event) {
        // Every page gets QoScreen, so a page added to QoPage is shown through this screen without
        // further registration.
        for (QoPage page : QoPage.values()) {
            event.register(QoContent.menu(page), QoScreen::new);
        }
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Renderer extends TsrGeoEntityRenderer<DefectorMachinistEntity> {
        Renderer(EntityRendererProvider.Context context) {
            super(context, new Model());
            // The larger shadow radius suits this model; the Thermoid renderer uses 0.2.
            this.shadowRadius = 0.5F;
            this.withScale(1.0F);
        }

        @Override
        protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
            // A translucent render type keeps any alpha in the texture visible instead of cutting
            // it out.
            return RenderTypes.entityTranslucent(texture);
        }
    }

    private static final class ThermoidRenderer extends TsrGeoEntityRenderer<ThermoidEntity> {
        ThermoidRenderer(EntityRendererProvider.Context context) {
            super(context, new ThermoidModel());
            this.shadowRadius = 0.2F;
            this.withScale(1.0F);
        }

        @Override
        protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
            return RenderTypes.entityTranslucent(texture);
        }
    }

    private static final class ThermoidModel extends TsrGeoModel<ThermoidEntity> {
        @Override
        public Identifier getModelResource(ThermoidEntity npc) {
            // The model and the animation are looked up under the same identifier.
            return id("thermoid");
        }

        @Override
        public Identifier getAnimationResource(ThermoidEntity npc) {
            return id("thermoid");
        }

        @Override
        public Identifier getTextureResource(ThermoidEntity npc) {
            // If texture() returns "x", this resolves to
            // thermal_shock_reforged:textures/entities/x.png.
            return id("textures/entities/" + npc.texture() + ".png");
        }
    }

    private static final class Model extends TsrGeoModel<DefectorMachinistEntity> {
        @Override
        public Identifier getModelResource(DefectorMachinistEntity npc) {
            // Like the Thermoid model, this uses one identifier for both the model and the
            // animation.
            return id("qo");
        }

        @Override
        public Identifier getAnimationResource(DefectorMachinistEntity npc) {
            return id("qo");
        }

        @Override
        public Identifier getTextureResource(DefectorMachinistEntity npc) {
            return id("textures/entities/" + npc.texture() + ".png");
        }
    }
}
