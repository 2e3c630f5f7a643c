/*
 * Registers the icidroviathan's renderer and draws the entity with the shared geo renderer and a
 * nested model that resolves its model, animation and texture locations. The model and the
 * animation both use the same path in the mod namespace. The texture path is rebuilt from the
 * entity's texture() name on every lookup, so a change to that name switches the skin with no
 * renderer change. Visible parts are drawn with a translucent render type.
 */
package com.hp.thermalshockreforged.client.icidroviathan;

import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.icidroviathan.IcidroviathanContent;
import com.hp.thermalshockreforged.entity.icidroviathan.IcidroviathanEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class IcidroviathanRenderer extends TsrGeoEntityRenderer<IcidroviathanEntity> {
	public IcidroviathanRenderer(EntityRendererProvider.Context context) {
		super(context, new Model());
		// Set after the super call so this radius replaces whatever the base renderer set.
		shadowRadius = 2F;
	}

	public static void register(EntityRenderersEvent.RegisterRenderers event) {
		event.registerEntityRenderer(IcidroviathanContent.ICIDROVIATHAN.get(), IcidroviathanRenderer::new);
	}

	@Override
	protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
		return RenderTypes.entityTranslucent(texture);
	}

	private static final class Model extends TsrGeoModel<IcidroviathanEntity> {
		@Override
		public Identifier getModelResource(IcidroviathanEntity entity) {
			return id("icidroviathan");
		}

		@Override
		public Identifier getAnimationResource(IcidroviathanEntity entity) {
			return id("icidroviathan");
		}

		@Override
		public Identifier getTextureResource(IcidroviathanEntity entity) {
			// A texture() of "a" resolves to thermal_shock_reforged:textures/entities/a.png.
			return id("textures/entities/" + entity.texture() + ".png");
		}

		private Identifier id(String path) {
			return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
		}
	}
}
