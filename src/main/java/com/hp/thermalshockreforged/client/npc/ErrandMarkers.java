/*
 * Draws a floating red "!" above nearby NPCs that have a pending errand, on the client, after
 * opaque world features render each frame. The pending check maps each NPC class to one or more
 * errand indices held in ErrandMarkerPayload's client state. The render handler interpolates
 * positions, filters by distance, and batches the glyphs into one shared buffer that it flushes
 * once. The logout handler clears that state, so markers from one session do not carry into the
 * next.
 */
package com.hp.thermalshockreforged.client.npc;

import com.hp.thermalshockreforged.content.npc.concierge.ConciergeEntity;
import com.hp.thermalshockreforged.content.npc.laut.LautEntity;
import com.hp.thermalshockreforged.content.npc.shutterbug.ShutterbugEntity;
import com.hp.thermalshockreforged.entity.labmachinist.LabMachinistEntity;
import com.hp.thermalshockreforged.entity.qo.DefectorMachinistEntity;
import com.hp.thermalshockreforged.world.ErrandMarkerPayload;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "thermal_shock_reforged", value = Dist.CLIENT)
public final class ErrandMarkers {
    /**
     * 48 blocks squared is 2304; comparing squared distances avoids a square root for each entity.
     */
    private static final double MAX_DISTANCE_SQUARED = 48.0 * 48.0;
    /**
     * ARGB with full alpha, so the glyph is opaque red.
     */
    private static final int COLOR = 0xFFFF2A2A;
    /**
     * Each font unit becomes 0.06 blocks in the world.
     */
    private static final float SCALE = 0.06F;
    /**
     * One buffer is shared across frames and entities so rendering does not allocate a new one
     * each frame; render is its only user here.
     */
    private static final ByteBufferBuilder BUFFER = new ByteBufferBuilder(1536);

    private ErrandMarkers() {
    }

    /**
     * The first matching instanceof decides; lab machinists show for index 2 or 3, so a pending
     * index 3 marks both lab and defector machinists, and any other entity never gets a marker.
     */
    private static boolean pending(final Entity entity) {
        if (entity instanceof ConciergeEntity) {
            return ErrandMarkerPayload.pending(0);
        }
        if (entity instanceof ShutterbugEntity) {
            return ErrandMarkerPayload.pending(1);
        }
        if (entity instanceof LabMachinistEntity) {
            return ErrandMarkerPayload.pending(2)
                    || ErrandMarkerPayload.pending(3);
        }
        if (entity instanceof DefectorMachinistEntity) {
            return ErrandMarkerPayload.pending(3);
        }
        if (entity instanceof LautEntity) {
            return ErrandMarkerPayload.pending(4);
        }
        return false;
    }

    @SubscribeEvent
    public static void render(final RenderLevelStageEvent.AfterOpaqueFeatures event) {
        final var minecraft = Minecraft.getInstance();
        // Nothing is drawn without a loaded level or while the GUI is hidden.
        if (minecraft.level == null || minecraft.options.hideGui) {
            return;
        }
        // The partial tick interpolates between the previous and current tick positions, so
        // markers move smoothly between ticks.
        final var partial = minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        final var camera = minecraft.gameRenderer.getMainCamera().position();
        final var buffers = MultiBufferSource.immediate(BUFFER);
        final var font = minecraft.font;
        // The bob offset swings between -0.08 and +0.08 blocks, with a period of 2π/0.1, about 63
        // ticks.
        final var bob = Mth.sin((minecraft.level.getGameTime() + partial) * 0.10F) * 0.08F;
        var drawn = false;
        for (final var entity : minecraft.level.entitiesForRendering()) {
            if (!entity.isAlive() || entity.isInvisible() || !pending(entity)) {
                continue;
            }
            final double x = Mth.lerp(partial, entity.xOld, entity.getX());
            // The marker sits 0.8 blocks above the top of the bounding box plus the bob; an entity
            // 1.95 tall gets it about 2.75 above its feet.
            final double y = Mth.lerp(partial, entity.yOld, entity.getY()) + entity.getBbHeight() + 0.8 + bob;
            final double z = Mth.lerp(partial, entity.zOld, entity.getZ());
            // The distance check uses the bobbed marker point, not the entity's feet.
            if (camera.distanceToSqr(x, y, z) > MAX_DISTANCE_SQUARED) {
                continue;
            }
            // A fresh pose per entity, translated relative to the camera, keeps the matrix values
            // small and stops transforms from building up across entities.
            final var pose = new PoseStack();
            pose.translate(x - camera.x, y - camera.y, z - camera.z);
            // Applying the camera rotation billboards the glyph so it always faces the viewer.
            pose.mulPose(minecraft.gameRenderer.getMainCamera().rotation());
            // The negative Y scale flips the glyph upright, because font coordinates grow
            // downward.
            pose.scale(SCALE, -SCALE, SCALE);
            // 15728880 is full sky and block light
            font.drawInBatch("!", -font.width("!") / 2.0F, -font.lineHeight / 2.0F, COLOR, true,
                    pose.last().pose(), buffers, Font.DisplayMode.NORMAL, 0, 15728880);
            drawn = true;
        }
        // Flushes every queued glyph in one batch, and only if at least one was added this frame.
        if (drawn) {
            buffers.endBatch();
        }
    }

    @SubscribeEvent
    public static void loggingOut(final ClientPlayerNetworkEvent.LoggingOut event) {
        // Clears the client-side errand flags when leaving a server.
        ErrandMarkerPayload.resetClient();
    }
}
