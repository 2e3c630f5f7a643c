/*
 * Registers client renderers for the ice squad entities. The grunt gets a GeckoLib renderer, three
 * thrown projectiles reuse the vanilla thrown-item renderer, and the gunner bullet uses
 * ShardRenderer. Renderer builds a Model from a geometry id and an optional bone for lookAt. It
 * then applies scale and shadow radius, and stacks a Glow layer when a glow texture name is given.
 * Model, Renderer and Glow all build identifiers through resource, so every asset is looked up in
 * the mod's namespace.
 */
package com.hp.thermalshockreforged.client.icesquad;

import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.GeoEyesLayer;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.icesquad.IceSquadContent;
import com.hp.thermalshockreforged.entity.icesquad.IcidrogruntEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/** Gecko grunt model, plus the sprite and shard renderers for the ice squad projectiles. */
public final class IceSquadRenderers {
  private IceSquadRenderers() {}

  public static void register(EntityRenderersEvent.RegisterRenderers event) {
    // The grunt uses "icidrosentinel" as its model and animation id, "head" as the bone handed to
    // lookAt, scale 0.9, shadow radius 0.5 and glow texture "gruntglow".
    event.registerEntityRenderer(IceSquadContent.GRUNT.get(), context -> new Renderer(context,
        "icidrosentinel", "head", 0.9F, 0.5F, "gruntglow"));
    event.registerEntityRenderer(IceSquadContent.STRIDER_ATTACK.get(), ThrownItemRenderer::new);
    event.registerEntityRenderer(IceSquadContent.CRYONIC_PROJECTILE.get(), ThrownItemRenderer::new);
    event.registerEntityRenderer(IceSquadContent.ALT_CRYONIC_PROJECTILE.get(), ThrownItemRenderer::new);
    event.registerEntityRenderer(IceSquadContent.GUNNER_BULLET.get(), ShardRenderer::new);
  }

  /**
   * Callers pass either a bare model id or a full texture path; for example
   * "textures/entities/gruntglow.png" becomes
   * thermal_shock_reforged:textures/entities/gruntglow.png.
   */
  private static Identifier resource(String path) {
    return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
  }

  /**
   * Geometry and animation are fixed per renderer, while the texture is read from each entity.
   * Grunts therefore share one model but can show different skins.
   */
  private static final class Model extends TsrGeoModel<IcidrogruntEntity> {
    private final String id;
    private final String bone;

    private Model(String id, String bone) {
      this.id = id;
      this.bone = bone;
    }

    @Override
    public Identifier getModelResource(IcidrogruntEntity entity) {
      // Model and animation resolve to the same identifier, the bare id with no folder or
      // extension.
      return resource(this.id);
    }

    @Override
    public Identifier getAnimationResource(IcidrogruntEntity entity) {
      return resource(this.id);
    }

    @Override
    public Identifier getTextureResource(IcidrogruntEntity entity) {
      // An entity whose texture() returns "x" resolves to textures/entities/x.png in the mod
      // namespace.
      return resource("textures/entities/" + entity.texture() + ".png");
    }

    @Override
    public void adjustBones(GeoRenderState state, BoneSnapshots bones) {
      // A null bone skips lookAt, so the bones keep their animated pose.
      if (this.bone == null) {
        return;
      }

      lookAt(state, bones, this.bone);
    }
  }

  private static final class Renderer
      extends TsrGeoEntityRenderer<IcidrogruntEntity> {
    private Renderer(EntityRendererProvider.Context context, String id, String bone, float scale, float shadow, String glow) {
      super(context, new Model(id, bone));
      withScale(scale);
      this.shadowRadius = shadow;
      // The glow layer is optional; a null name adds no extra layer.
      if (glow != null) {
        withRenderLayer(new Glow(this, glow));
      }
    }

    @Override
    @SuppressWarnings("deprecation")
    protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
      // The translucent entity type blends the texture's alpha instead of cutting it out.
      return RenderTypes.entityTranslucent(texture);
    }
  }

  private static final class Glow extends GeoEyesLayer<IcidrogruntEntity, Void, EntityRenderState> {
    private final Identifier texture;

    private Glow(TsrGeoEntityRenderer<IcidrogruntEntity> renderer, String texture) {
      super(renderer);
      // The glow texture is resolved once here and returned for every entity, whatever its state.
      this.texture = resource("textures/entities/" + texture + ".png");
    }

    @Override
    protected Identifier texture(IcidrogruntEntity entity) {
      return this.texture;
    }
  }
}
