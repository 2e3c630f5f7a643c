/*
 * Registers one renderer for every JellercelKind and draws each kind with its own model,
 * animation, shadow and glow texture. register loops over the kinds and hands each entity type a
 * provider that builds a Renderer for that kind. The Renderer makes a Model and a Glow layer from
 * the same kind. Model and animation identifiers and the glow texture are fixed per kind when the
 * renderer is built. The main texture is looked up from the entity each time, and the body is
 * drawn translucent.
 */
package com.hp.thermalshockreforged.client.jellercel;

import com.hp.thermalshockreforged.client.geo.GeoEyesLayer;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.jellercel.JellercelContent;
import com.hp.thermalshockreforged.entity.jellercel.JellercelEntity;
import com.hp.thermalshockreforged.entity.jellercel.JellercelKind;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class JellercelRenderers {
	private JellercelRenderers() {}

	public static void register(EntityRenderersEvent.RegisterRenderers event) {
		for (var kind : JellercelKind.values()) {
			// The lambda captures this iteration's kind, so each entity type gets a renderer set
			// up for its own kind rather than the last one in the loop.
			event.registerEntityRenderer(JellercelContent.type(kind), context -> new Renderer(context, kind));
		}
	}

	private static Identifier resource(String path) {
		return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
	}

	private static final class Model extends TsrGeoModel<JellercelEntity> {
		private final Identifier model;
		private final Identifier animation;

		private Model(JellercelKind kind) {
			// Both identifiers are built once here from kind.id and then returned as they are,
			// unlike the texture, which is rebuilt from the entity on every call.
			model = resource(kind.id);
			animation = resource(kind.id);
		}

		@Override
		public Identifier getModelResource(JellercelEntity entity) {
			return model;
		}

		@Override
		public Identifier getTextureResource(JellercelEntity entity) {
			return resource("textures/entities/" + entity.texture() + ".png");
		}

		@Override
		public Identifier getAnimationResource(JellercelEntity entity) {
			return animation;
		}
	}

	private static final class Renderer extends TsrGeoEntityRenderer<JellercelEntity> {
		private Renderer(EntityRendererProvider.Context context, JellercelKind kind) {
			super(context, new Model(kind));
			shadowRadius = kind.shadow;
			// Every kind gets a glow layer, since the constructor adds it unconditionally.
			withRenderLayer(new Glow(this, kind));
		}

		@Override
		protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
			return RenderTypes.entityTranslucent(texture);
		}
	}

	private static final class Glow extends GeoEyesLayer<JellercelEntity, Void, EntityRenderState> {
		private final Identifier texture;

		private Glow(Renderer renderer, JellercelKind kind) {
			super(renderer);
			// Fixed per kind from kind.glow, so two entities of one kind always glow alike.
			texture = resource("textures/entities/" + kind.glow + ".png");
		}

		@Override
		protected Identifier texture(JellercelEntity entity) {
			return texture;
		}
	}
}
