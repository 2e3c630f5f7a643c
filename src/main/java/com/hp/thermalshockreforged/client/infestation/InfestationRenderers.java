/*
 * Registers renderers for three infestation entities from one generic renderer/model pair, set up
 * per entity by arguments instead of by separate classes. register passes each entity's settings
 * to factory, which returns a provider that builds the Renderer and its Model. The model and
 * animation come from one id, and the texture comes from a per-entity name function. The renderer
 * applies the shadow radius and scale and, when asked, adds a glow layer that always uses one
 * fixed texture.
 */
package com.hp.thermalshockreforged.client.infestation;

import com.geckolib.animatable.GeoEntity;
import com.hp.thermalshockreforged.client.geo.GeoEyesLayer;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.infestation.InfestationEntities;
import com.hp.thermalshockreforged.entity.infestation.InfestophageEntity;
import com.hp.thermalshockreforged.entity.infestation.InfestophageSeedEntity;
import com.hp.thermalshockreforged.entity.infestation.LouseEntity;

import java.util.function.Function;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class InfestationRenderers {
	private InfestationRenderers() {}

	public static void register(EntityRenderersEvent.RegisterRenderers event) {
		// Arguments are model id, texture-name getter, shadow radius, scale and glow flag; all
		// three use scale 1, the seed casts no shadow, and only the infestophage glows.
		event.registerEntityRenderer(InfestationEntities.SEED.get(), factory("springy", InfestophageSeedEntity::texture, 0F, 1F, false));
		event.registerEntityRenderer(InfestationEntities.INFESTOPHAGE.get(), factory("infestor", InfestophageEntity::texture, 0.8F, 1F, true));
		event.registerEntityRenderer(InfestationEntities.LOUSE.get(), factory("louse", LouseEntity::texture, 0.1F, 1F, false));
	}

	private static <T extends Mob & GeoEntity> EntityRendererProvider<T> factory(
		String id, Function<T, String> texture, float shadow, float scale, boolean glow
	) {
		// Each call of the returned provider builds a fresh Model, so renderers share only the
		// captured id and texture function.
		return context -> new Renderer<>(context, new Model<>(id, texture), shadow, scale, glow);
	}

	private static Identifier resource(String path) {
		return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
	}

	private static final class Model<T extends Mob & GeoEntity> extends TsrGeoModel<T> {
		private final String id;
		private final Function<T, String> texture;

		private Model(String id, Function<T, String> texture) {
			this.id = id;
			this.texture = texture;
		}

		@Override
		public Identifier getModelResource(T entity) {
			return resource(id);
		}

		@Override
		public Identifier getTextureResource(T entity) {
			// The function is applied on every lookup, so the texture follows the entity's current
			// texture name.
			return resource("textures/entities/" + texture.apply(entity) + ".png");
		}

		@Override
		public Identifier getAnimationResource(T entity) {
			return resource(id);
		}
	}

	private static final class Renderer<T extends Mob & GeoEntity> extends TsrGeoEntityRenderer<T> {
		private Renderer(EntityRendererProvider.Context context, TsrGeoModel<T> model, float shadow, float scale, boolean glow) {
			super(context, model);
			shadowRadius = shadow;
			withScale(scale);
			// The glow layer is added only when the flag is set, so unflagged entities render with
			// the base layers alone.
			if (glow) withRenderLayer(new Glow<>(this));
		}

		@Override
		protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
			return RenderTypes.entityTranslucent(texture);
		}
	}

	private static final class Glow<T extends Mob & GeoEntity> extends GeoEyesLayer<T, Void, EntityRenderState> {
		/**
		 * One glow texture for every entity using this layer, no matter what that entity's own
		 * texture is.
		 */
		private static final Identifier TEXTURE = resource("textures/entities/infestorglow.png");

		private Glow(TsrGeoEntityRenderer<T> renderer) {
			super(renderer);
		}

		@Override
		protected Identifier texture(T entity) {
			return TEXTURE;
		}
	}
}
