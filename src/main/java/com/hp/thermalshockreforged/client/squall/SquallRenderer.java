/*
 * Draws the Squall as a single textured quad. extractRenderState copies the entity's alive, lit,
 * enraged and casting flags into a State, along with a smooth time value, and submit works only
 * from that snapshot. From it, submit derives alpha, size and shake. It then pushes a pose, lifts
 * and bobs it, turns it to face the camera, scales it, emits four vertices and pops the pose. A
 * dead Squall gets only what the base renderer submits.
 */
package com.hp.thermalshockreforged.client.squall;

import com.hp.thermalshockreforged.entity.squall.SquallContent;
import com.hp.thermalshockreforged.entity.squall.SquallEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

/**
 * Renders the Squall as a full-bright, camera-facing translucent visage quad. It flickers when lit,
 * grows when enraged and pulses and shakes while casting.
 */
public final class SquallRenderer extends EntityRenderer<SquallEntity, SquallRenderer.State> {

    private static final Identifier TEXTURE = SquallContent.id("textures/particle/squall_visage.png");

    public SquallRenderer(EntityRendererProvider.Context context) {
        super(context);
        // The quad floats in the air, so no shadow is drawn.
        shadowRadius = 0f;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(SquallEntity squall, State state, float partialTick) {
        super.extractRenderState(squall, state, partialTick);
        state.alive = squall.isAlive();
        // Adding the partial tick keeps the animation smooth between ticks, so tick 40 at a
        // partial tick of 0.25 gives a time of 40.25.
        state.time = squall.tickCount + partialTick;
        state.lit = squall.lit();
        state.enraged = squall.enraged();
        // Any nonzero cast value counts as casting.
        state.casting = squall.cast() != 0;
    }

    @Override
    public void submit(State state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        super.submit(state, pose, collector, camera);

        if (!state.alive) {
            return;
        }

        float time = state.time;
        // When lit, alpha swings between 0.2 and 0.7 around 0.45. Unlit, the visage is fully
        // opaque.
        float alpha = state.lit ? 0.45f + 0.25f * Mth.sin(time * 1.3f) : 1f;
        float size = 2f;
        if (state.enraged) {
            size = 2.3f;
        }
        float shake = 0f;
        if (state.casting) {
            // Casting multiplies the size by 1.04 to 1.12, so an enraged casting Squall peaks at
            // 2.3 times 1.12, about 2.58. The shake moves it up to 0.04 to either side.
            size *= 1.08f + 0.04f * Mth.sin(time * 1.5f);
            shake = 0.04f * Mth.sin(time * 7f);
        }

        pose.pushPose();

        // The quad is lifted 1.4 blocks and bobs 0.08 up or down, slowly, because the time is
        // multiplied by 0.08.
        pose.translate(shake, 1.4 + Mth.sin(time * 0.08f) * 0.08f, 0);

        // billboard the quad toward the camera
        pose.mulPose(camera.orientation);

        // Scaling comes after the rotation, so the quad grows in the camera's plane. The corners
        // at plus or minus 1 make a square of side twice the size, for example 4 blocks at size 2.
        pose.scale(size, size, size);

        collector.submitCustomGeometry(pose, RenderTypes.entityTranslucent(TEXTURE),
                (last, consumer) -> {
                    // The corners run from bottom-left around to top-left. The bottom vertices
                    // take v of 1, so the texture stays upright.
                    vertex(consumer, last, -1, -1, 0, 1, alpha);
                    vertex(consumer, last, 1, -1, 1, 1, alpha);
                    vertex(consumer, last, 1, 1, 1, 0, alpha);
                    vertex(consumer, last, -1, 1, 0, 0, alpha);
                });

        // This pop pairs with the push above, so the translate, rotate and scale do not carry over
        // to later submissions.
        pose.popPose();
    }

    private static void vertex(VertexConsumer consumer, PoseStack.Pose last,
                               float x, float y, float u, float v, float alpha) {
        consumer.addVertex(last, x, y, 0f)
                .setColor(1f, 1f, 1f, alpha)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(0xF000F0)
                .setNormal(last, 0f, 1f, 0f);
    }

    public static final class State extends EntityRenderState {
        boolean alive;
        float time;
        boolean lit;
        boolean enraged;
        boolean casting;
    }
}
