package com.hp.thermalshockreforged.client.npc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.client.ClientPlay;
import com.hp.thermalshockreforged.content.npc.concierge.ConciergeContent;
import com.hp.thermalshockreforged.content.npc.laut.LautContent;
import com.hp.thermalshockreforged.content.npc.shutterbug.ShutterbugContent;
import com.hp.thermalshockreforged.entity.labmachinist.LabContent;
import com.hp.thermalshockreforged.world.ErrandMarkerPayload;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/**
 * K3: a red "!" floats over each NPC near the camera whose errand the server reports pending;
 * finishing the errand's final advancement takes it away.
 */
class ErrandMarkersTest
{
    @Test
    void markersFloatOverNpcsWhoseErrandIsPending()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = ClientPlay.player(pos);
        final ServerLevel level = player.level();
        final var concierge = ConciergeContent.CONCIERGE.get().spawn(level, pos.east(3), EntitySpawnReason.SPAWN_ITEM_USE);
        ShutterbugContent.SHUTTERBUG.get().spawn(level, pos.west(3), EntitySpawnReason.SPAWN_ITEM_USE);
        LabContent.LAB_MACHINIST.get().spawn(level, pos.north(3), EntitySpawnReason.SPAWN_ITEM_USE);
        // Laut stands beyond the 48 blocks the marker shows at.
        LautContent.LAUT.get().spawn(level, pos.south(60), EntitySpawnReason.SPAWN_ITEM_USE);
        ClientPlay.tick(1);

        // Shutterbug's errand done: the concierge and the machinist (alliance pending) get one.
        PacketDistributor.sendToPlayer(player, new ErrandMarkerPayload(1 << ErrandMarkerPayload.SHUTTERBUG));
        assertEquals(2, glyphs());
        // Icebreaker done but not the alliance: the machinist still has one.
        PacketDistributor.sendToPlayer(player, new ErrandMarkerPayload(1 << ErrandMarkerPayload.SHUTTERBUG | 1 << ErrandMarkerPayload.ICEBREAKER));
        assertEquals(2, glyphs());
        PacketDistributor.sendToPlayer(player, new ErrandMarkerPayload(0b01110));
        assertEquals(1, glyphs());

        // Hidden with the GUI.
        Minecraft.getInstance().options.hideGui = true;
        try
        {
            assertEquals(0, glyphs());
        }
        finally
        {
            Minecraft.getInstance().options.hideGui = false;
        }

        // The concierge's final advancement reaches the client through the server's mask.
        level.getEntities(null, player.getBoundingBox().inflate(10), entity -> entity != player && entity != concierge).forEach(entity -> entity.discard());
        PacketDistributor.sendToPlayer(player, new ErrandMarkerPayload(0));
        assertEquals(1, glyphs());
        final var blasphemy = level.getServer().getAdvancements().get(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "blasphemy_4"));
        final boolean done = player.getAdvancements().getOrStartProgress(blasphemy).isDone();
        try
        {
            blasphemy.value().criteria().forEach(criterion -> player.getAdvancements().revoke(blasphemy, criterion));
            blasphemy.value().criteria().forEach(criterion -> player.getAdvancements().award(blasphemy, criterion));
            assertEquals(0, glyphs());
        }
        finally
        {
            if (!done)
            {
                blasphemy.value().criteria().forEach(criterion -> player.getAdvancements().revoke(blasphemy, criterion));
            }
        }
    }

    /** The "!" glyphs the markers draw in one frame. */
    private static int glyphs()
    {
        final Minecraft client = Minecraft.getInstance();
        return ClientPlay.drawn("text", () -> NeoForge.EVENT_BUS.post(new RenderLevelStageEvent.AfterOpaqueFeatures(client.levelRenderer, new PoseStack()))) / 4;
    }
}
