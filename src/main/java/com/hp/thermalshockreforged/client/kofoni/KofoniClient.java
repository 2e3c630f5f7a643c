/*
 * Client-side registration for the kofoni: one entity renderer and one menu screen per page.
 * renderers binds the kofoni entity to a translucent geo renderer whose model and animation share
 * one path and whose texture comes from the entity's texture name. screens registers the same
 * KofoniScreen constructor for the menu type of every KofoniPage. The screen then reads its layout
 * from the menu's page.
 */
package com.hp.thermalshockreforged.client.kofoni;

import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.kofoni.KofoniContent;
import com.hp.thermalshockreforged.entity.kofoni.KofoniEntity;
import com.hp.thermalshockreforged.entity.kofoni.KofoniPage;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public final class KofoniClient {
	public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
		event.registerEntityRenderer(KofoniContent.KOFONI.get(), Renderer::new);
	}

	public static void screens(RegisterMenuScreensEvent event) {
		for (var page : KofoniPage.values()) {
			// Every page's menu type opens the same screen class; size, images, buttons and text
			// differ only through menu.page.
			event.register(KofoniContent.menu(page), KofoniScreen::new);
		}
	}

	private static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
	}

	private static final class Renderer extends TsrGeoEntityRenderer<KofoniEntity> {
		Renderer(EntityRendererProvider.Context context) {
			super(context, new Model());
			shadowRadius = 0.5F;
			withScale(1F);
		}

		@Override
		protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
			return RenderTypes.entityTranslucent(texture);
		}
	}

	private static final class Model extends TsrGeoModel<KofoniEntity> {
		@Override
		public Identifier getModelResource(KofoniEntity entity) {
			return id("kofoni");
		}

		@Override
		public Identifier getAnimationResource(KofoniEntity entity) {
			return id("kofoni");
		}

		@Override
		public Identifier getTextureResource(KofoniEntity entity) {
			// Rebuilt on every lookup, so a change in the entity's texture name shows up on the
			// next frame.
			return id("textures/entities/" + entity.texture() + ".png");
		}
	}
}
