package com.hp.thermalshockreforged.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;

import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/**
 * W7: the world's ore choice is made once, when the overworld loads, and reaches the client when
 * its player changes dimension; altar progress and errand markers reach the client too.
 */
class WorldProgressSyncTest
{
    private static ServerPlayer clientPlayer()
    {
        return TestGame.client().server().getPlayerList().getPlayer(Minecraft.PLAYER_UUID);
    }

    @Test
    void theOreChoiceIsMadeOnceAndReachesTheClient()
    {
        final MinecraftServer server = TestGame.client().server();
        final ServerLevel overworld = server.overworld();
        final WorldProgressData data = WorldProgressData.get(overworld);
        final int tier1 = data.oreTier1();
        final int tier2 = data.oreTier2();
        assertTrue(tier1 == 1 || tier1 == 2, "tier 1 " + tier1);
        assertTrue(tier2 == 1 || tier2 == 2, "tier 2 " + tier2);
        // The overworld loading again keeps the choice.
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(overworld));
        assertEquals(tier1, data.oreTier1());
        assertEquals(tier2, data.oreTier2());

        OreChoicePayload.resetClient();
        final ServerPlayer player = clientPlayer();
        final ServerLevel home = player.level();
        final Vec3 at = player.position();
        player.teleportTo(server.getLevel(LoqendiaContent.DIMENSION), at.x, at.y, at.z, Set.of(), 0.0F, 0.0F, false);
        try
        {
            assertEquals(tier1, OreChoicePayload.tier1(Minecraft.getInstance().level));
            assertEquals(tier2, OreChoicePayload.tier2(Minecraft.getInstance().level));
        }
        finally
        {
            player.teleportTo(home, at.x, at.y, at.z, Set.of(), 0.0F, 0.0F, false);
        }
    }

    @Test
    void altarProgressAndFinishedErrandsReachTheClient()
    {
        final ServerPlayer player = clientPlayer();
        AltarProgressPayload.resetClient();
        PacketDistributor.sendToPlayer(player, new AltarProgressPayload(true));
        assertTrue(AltarProgressPayload.unlocked(Minecraft.getInstance().level));
        AltarProgressPayload.resetClient();

        final AdvancementHolder concierge = player.level().getServer().getAdvancements()
                .get(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "blasphemy_4"));
        assertTrue(ErrandMarkerPayload.pending(ErrandMarkerPayload.CONCIERGE));
        try
        {
            concierge.value().criteria().forEach(criterion -> player.getAdvancements().award(concierge, criterion));
            assertFalse(ErrandMarkerPayload.pending(ErrandMarkerPayload.CONCIERGE));
            assertTrue(ErrandMarkerPayload.pending(ErrandMarkerPayload.LAUT));
        }
        finally
        {
            concierge.value().criteria().forEach(criterion -> player.getAdvancements().revoke(concierge, criterion));
        }
        assertTrue(ErrandMarkerPayload.pending(ErrandMarkerPayload.CONCIERGE));
    }
}
