/*
 * Registers the strider's GeckoLib renderer using the same Model, Renderer and Glow structure as
 * the grunt. Model takes its geometry and animation from one id and its texture from the entity.
 * Renderer applies scale and shadow and stacks the glow layer. The strider passes a null bone, so
 * adjustBones never calls lookAt, and its renderer disables the death rotation.
 */
package com.hp.thermalshockreforged.client.icesquad;

import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.GeoEyesLayer;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.icesquad.IceSquadContent;
import com.hp.thermalshockreforged.entity.icesquad.IcidrostriderEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/** Gecko-rendered strider shell with a glow layer. */
public final class StriderRenderers {
  private StriderRenderers() {}

  public static void register(EntityRenderersEvent.RegisterRenderers event) {
    // The strider uses "icidrovehicle" for model and animation, no look bone, scale 1.0, a
    // one-block shadow radius and glow texture "striderglow".
    event.registerEntityRenderer(IceSquadContent.STRIDER.get(), context -> new Renderer(
        context, "icidrovehicle", null, 1.0F, 1.0F, "striderglow"));
  }

  private static Identifier resource(String path) {
    return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
  }

  /**
   * Same shape as the grunt's model: the id serves as both model and animation identifier, and the
   * texture comes from entity.texture().
   */
  private static final class Model extends TsrGeoModel<IcidrostriderEntity> {
    private final String id;
    private final String bone;

    private Model(String id, String bone) {
      this.id = id;
      this.bone = bone;
    }

    @Override
    public Identifier getModelResource(IcidrostriderEntity entity) {
      return resource(this.id);
    }

    @Override
    public Identifier getAnimationResource(IcidrostriderEntity entity) {
      return resource(this.id);
    }

    @Override
    public Identifier getTextureResource(IcidrostriderEntity entity) {
      // An entity whose texture() returns "y" is drawn with textures/entities/y.png in the mod
      // namespace.
      return resource("textures/entities/" + entity.texture() + ".png");
    }

    @Override
    public void adjustBones(GeoRenderState state, BoneSnapshots bones) {
      // With the null bone that register passes, this branch always returns, so the shell is never
      // turned by lookAt.
      if (this.bone == null) {
        return;
      }

      lookAt(state, bones, this.bone);
    }
  }

  private static final class Renderer
      extends TsrGeoEntityRenderer<IcidrostriderEntity> {
    private Renderer(EntityRendererProvider.Context context, String id, String bone, float scale, float shadow, String glow) {
      super(context, new Model(id, bone));
      withScale(scale);
      this.shadowRadius = shadow;
      // register always supplies "striderglow", so this layer is present for the strider.
      if (glow != null) {
        withRenderLayer(new Glow(this, glow));
      }
    }

    @Override
    protected float getDeathMaxRotation(GeoRenderState state) {
      // A maximum death rotation of zero keeps the shell upright while dying, instead of tipping
      // it onto its side.
      return 0.0F;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
      // Translucent rendering blends the shell texture's alpha channel.
      return RenderTypes.entityTranslucent(texture);
    }
  }

  /**
   * Returns one fixed glow texture, built once in the constructor, for every strider.
   */
  private static final class Glow extends GeoEyesLayer<IcidrostriderEntity, Void, EntityRenderState> {
    private final Identifier texture;

    private Glow(TsrGeoEntityRenderer<IcidrostriderEntity> renderer, String texture) {
      super(renderer);
      this.texture = resource("textures/entities/" + texture + ".png");
    }

    @Override
    protected Identifier texture(IcidrostriderEntity entity) {
      return this.texture;
    }
  }
}
