/*
 * Client-side wiring for the portrait NPC: it registers a GeckoLib renderer for the portrait
 * entity type and binds one screen class to both variants of the portrait menu. The nested model
 * gives every entity the same model and animation, picks the texture per entity, and passes the
 * "head" bone to lookAt on each bone adjustment. The renderer builds that model, draws no shadow
 * and uses a translucent render type.
 */
package com.hp.thermalshockreforged.client.npc.portrait;

import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.content.npc.portrait.PortraitCharacterEntity;
import com.hp.thermalshockreforged.content.npc.portrait.PortraitContent;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public final class PortraitClient {
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(PortraitContent.PORTRAIT.get(), Renderer::new);
    }

    public static void screens(RegisterMenuScreensEvent event) {
        // Both menu variants share one screen class; the screen branches on menu.ibex to choose
        // its text.
        event.register(PortraitContent.menu(false), PortraitScreen::new);
        event.register(PortraitContent.menu(true), PortraitScreen::new);
    }

    /**
     * Resolves a path in the mod's "thermal_shock_reforged" namespace; used for the model,
     * animation and texture locations below.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Model extends TsrGeoModel<PortraitCharacterEntity> {
        @Override
        public Identifier getModelResource(PortraitCharacterEntity entity) {
            return id("portrait_entity");
        }

        @Override
        public Identifier getAnimationResource(PortraitCharacterEntity entity) {
            return id("portrait_entity");
        }

        @Override
        public Identifier getTextureResource(PortraitCharacterEntity entity) {
            // The texture is chosen per entity, so entities sharing this model can differ in skin;
            // a texture() of "clerk" gives thermal_shock_reforged:textures/entities/clerk.png.
            return id("textures/entities/" + entity.texture() + ".png");
        }

        @Override
        public void adjustBones(GeoRenderState state, BoneSnapshots bones) {
            lookAt(state, bones, "head");
        }
    }

    private static final class Renderer extends TsrGeoEntityRenderer<PortraitCharacterEntity> {
        Renderer(EntityRendererProvider.Context context) {
            super(context, new Model());
            // A zero radius means no ground shadow is drawn under the portrait.
            this.shadowRadius = 0.0F;
            withScale(1F);
        }

        @Override
        protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
            // Translucent, so alpha in the texture blends instead of being cut out.
            return RenderTypes.entityTranslucent(texture);
        }
    }
}
