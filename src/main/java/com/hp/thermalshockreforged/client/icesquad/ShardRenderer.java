/*
 * Draws the gunner bullet as two crossed textured quads rather than a model. extractRenderState
 * records the projectile's rotations in a ProjectileRenderState, and submit reads yRot and xRot
 * back to orient the quads. It then hands the custom geometry to the collector. Every vertex is
 * white, opaque and fully lit, so the shard's look comes from its texture alone.
 */
package com.hp.thermalshockreforged.client.icesquad;

import com.hp.thermalshockreforged.client.ProjectileRenderState;
import com.hp.thermalshockreforged.entity.icesquad.IceSquadProjectileEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

final class ShardRenderer extends
    EntityRenderer<IceSquadProjectileEntity, ProjectileRenderState> {
  private static final Identifier TEXTURE =
      Identifier.fromNamespaceAndPath("thermal_shock_reforged",
          "textures/particle/lod_shard.png");
  /**
   * Half-width of each quad; 0.5 makes each quad span -0.5 to 0.5, one block across.
   */
  private static final float LENGTH = 0.5F;

  ShardRenderer(EntityRendererProvider.Context context) {
    super(context);
    this.shadowRadius = 0.0F;
  }

  @Override
  public ProjectileRenderState createRenderState() {
    return new ProjectileRenderState();
  }

  @Override
  public void extractRenderState(IceSquadProjectileEntity entity,
      ProjectileRenderState state, float partialTick) {
    super.extractRenderState(entity, state, partialTick);
    // Runs after the base extraction and uses the same partial tick, so the rotation matches the
    // interpolated position.
    state.rotations(entity, partialTick);
  }

  @Override
  public void submit(ProjectileRenderState state, PoseStack pose,
      SubmitNodeCollector collector, CameraRenderState camera) {
    // Pushing and popping scopes the rotations to the shard quads, so super.submit works on the
    // unrotated pose.
    pose.pushPose();
    // Yaw is offset by -90 before the pitch roll about Z; for example, yRot 90 applies no yaw turn
    // at all.
    pose.mulPose(Axis.YP.rotationDegrees(state.yRot - 90.0F));
    pose.mulPose(Axis.ZP.rotationDegrees(state.xRot));
    collector.submitCustomGeometry(pose, RenderTypes.entityTranslucent(TEXTURE),
        (last, consumer) -> {
          // The first quad lies in the XY plane (z = 0), with UV corners running from (0,1) to
          // (1,1).
          vertex(consumer, last, -LENGTH, -LENGTH, 0.0F, 0.0F, 1.0F);
          vertex(consumer, last, LENGTH, -LENGTH, 0.0F, 0.0F, 0.0F);
          vertex(consumer, last, LENGTH, LENGTH, 0.0F, 1.0F, 0.0F);
          vertex(consumer, last, -LENGTH, LENGTH, 0.0F, 1.0F, 1.0F);
          // The second quad lies in the XZ plane (y = 0) with the same UV layout. Crossing it with
          // the first keeps the shard visible from the side and from above.
          vertex(consumer, last, -LENGTH, 0.0F, -LENGTH, 0.0F, 1.0F);
          vertex(consumer, last, LENGTH, 0.0F, -LENGTH, 0.0F, 0.0F);
          vertex(consumer, last, LENGTH, 0.0F, LENGTH, 1.0F, 0.0F);
          vertex(consumer, last, -LENGTH, 0.0F, LENGTH, 1.0F, 1.0F);
        });
    pose.popPose();
    super.submit(state, pose, collector, camera);
  }

  /**
   * Every vertex gets the same upward normal (0, 1, 0), whichever quad it belongs to.
   */
  private static void vertex(VertexConsumer consumer, PoseStack.Pose pose,
      float x, float y, float z, float u, float v) {
    // 15728880 is full block and sky light
    consumer.addVertex(pose, x, y, z).setColor(1.0F, 1.0F, 1.0F, 1.0F)
        .setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY)
        .setLight(15728880).setNormal(pose, 0.0F, 1.0F, 0.0F);
  }
}
