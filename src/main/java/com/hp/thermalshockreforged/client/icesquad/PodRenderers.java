/*
 * Sets up client rendering for the drop pod and its helpers. The pod gets a GeckoLib renderer
 * whose Model uses the fixed "drop_pod" geometry and animation, with a texture chosen per pod. The
 * deployment task entity gets InvisibleRenderer, and the fog cloud particle gets a sprite-set
 * provider. register and particles answer two separate registration events and do not depend on
 * each other.
 */
package com.hp.thermalshockreforged.client.icesquad;

import com.hp.thermalshockreforged.client.InvisibleRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.icesquad.BlizzardDropPodEntity;
import com.hp.thermalshockreforged.entity.icesquad.IceSquadContent;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

/** Animated drop pod; deployment tasks render invisibly. */
public final class PodRenderers {
  private PodRenderers() {}

  public static void register(EntityRenderersEvent.RegisterRenderers event) {
    event.registerEntityRenderer(IceSquadContent.DROP_POD.get(), PodRenderer::new);
    event.registerEntityRenderer(IceSquadContent.DEPLOYMENT_TASK.get(), InvisibleRenderer::new);
  }

  public static void particles(RegisterParticleProvidersEvent event) {
    // The provider constructor receives the sprite set that the game loads for FOG_CLOUD.
    event.registerSpriteSet(IceSquadContent.FOG_CLOUD.get(), FogCloudParticle.Provider::new);
  }

  private static Identifier resource(String path) {
    return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
  }

  private static final class Model extends TsrGeoModel<BlizzardDropPodEntity> {
    @Override
    public Identifier getModelResource(BlizzardDropPodEntity pod) {
      return resource("drop_pod");
    }

    @Override
    public Identifier getAnimationResource(BlizzardDropPodEntity pod) {
      // Animation shares the model's "drop_pod" identifier.
      return resource("drop_pod");
    }

    @Override
    public Identifier getTextureResource(BlizzardDropPodEntity pod) {
      // A pod whose texture() returns "a" is drawn with
      // thermal_shock_reforged:textures/entities/a.png.
      return resource("textures/entities/" + pod.texture() + ".png");
    }
  }

  private static final class PodRenderer
      extends TsrGeoEntityRenderer<BlizzardDropPodEntity> {
    private PodRenderer(EntityRendererProvider.Context context) {
      super(context, new Model());
      // Scale 1.0 keeps the model at its authored size; the shadow radius is half a block.
      this.shadowRadius = 0.5F;
      withScale(1.0F);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
      // Translucent rendering blends the pod texture's alpha channel.
      return RenderTypes.entityTranslucent(texture);
    }
  }
}
