/*
 * Renders a projectile entity as a single baked model part. extractRenderState runs first for each
 * frame: it copies the entity into a ProjectileRenderState, and state.rotations fills in the yRot
 * and xRot fields. submit then reads those two angles back to turn the part before handing it to
 * the collector. Subclasses give the part and texture once, through the constructor, and both stay
 * fixed for the renderer's lifetime.
 */
package com.hp.thermalshockreforged.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

/**
 * Draws a projectile as one baked model part with one texture, turned to the projectile's
 * rotations.
 */
public abstract class PartProjectileRenderer<T extends Entity> extends EntityRenderer<T, ProjectileRenderState> {
    private final ModelPart part;
    private final Identifier texture;

    /**
     * The part is drawn as given, with no added scale or offset, so any size or placement must
     * already be in the baked part.
     */
    protected PartProjectileRenderer(EntityRendererProvider.Context context, ModelPart part, Identifier texture) {
        super(context);
        this.part = part;
        this.texture = texture;
    }

    @Override
    public ProjectileRenderState createRenderState() {
        return new ProjectileRenderState();
    }

    @Override
    public void extractRenderState(T entity, ProjectileRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Runs after super so the base fields are set first. This call fills yRot and xRot, which
        // submit reads.
        state.rotations(entity, partialTick);
    }

    @Override
    public void submit(ProjectileRenderState state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        // The push and pop keep the two rotations local to this part, so super.submit, called
        // after the pop, gets the pose unturned.
        pose.pushPose();
        // The same turn as the shard renderer: yaw less 90° about Y, then pitch about Z.
        pose.mulPose(Axis.YP.rotationDegrees(state.yRot - 90.0F));
        pose.mulPose(Axis.ZP.rotationDegrees(state.xRot));
        // The translucent entity type uses the state's light, and NO_OVERLAY adds no damage tint.
        collector.submitModelPart(part, pose, RenderTypes.entityTranslucent(texture), state.lightCoords,
                OverlayTexture.NO_OVERLAY);
        pose.popPose();
        super.submit(state, pose, collector, camera);
    }
}
