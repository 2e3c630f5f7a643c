/*
 * Tests that the world progress stored in WorldProgressData reaches the integrated client through
 * payloads. The first reads the two ore tiers, reposts the overworld load event to show they hold,
 * then clears the client copy and moves the client player to Loqendia so only the dimension change
 * can have resent them. The second unlocks altars with another player's key, kills and respawns
 * the client player, and checks both payloads arrive; it then awards and revokes an advancement to
 * move the errand marker. Moves and awards on the client player are undone in finally blocks.
 */
package com.hp.thermalshockreforged.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.client.ClientPlay;
import com.hp.thermalshockreforged.content.BlockUse;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;

import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;

import org.junit.jupiter.api.Test;

/**
 * The world's ore choice is made once, when the overworld loads, and reaches the client when
 * its player changes dimension; ore choice and altar progress reach it again when its player
 * respawns, and errand markers as errands finish.
 */
class WorldProgressSyncTest
{
    /**
     * The server-side player behind the integrated client, found by the client's fixed UUID; after
     * a respawn it is a new object, so it is looked up again rather than kept.
     */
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
        // Each tier is one of two options, 1 or 2; the message carries the value read so a failure
        // shows it.
        assertTrue(tier1 == 1 || tier1 == 2, "tier 1 " + tier1);
        assertTrue(tier2 == 1 || tier2 == 2, "tier 2 " + tier2);
        // The overworld loading again keeps the choice.
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(overworld));
        assertEquals(tier1, data.oreTier1());
        assertEquals(tier2, data.oreTier2());

        // Clearing the client copy first means the asserts below pass only if the teleport itself
        // delivered the choice.
        OreChoicePayload.resetClient();
        final ServerPlayer player = clientPlayer();
        final ServerLevel home = player.level();
        final Vec3 at = player.position();
        // Same coordinates in another dimension, so the dimension change is the only trigger.
        player.teleportTo(server.getLevel(LoqendiaContent.DIMENSION), at.x, at.y, at.z, Set.of(), 0.0F, 0.0F, false);
        try
        {
            assertEquals(tier1, OreChoicePayload.tier1(Minecraft.getInstance().level));
            assertEquals(tier2, OreChoicePayload.tier2(Minecraft.getInstance().level));
        }
        finally
        {
            // Returns the player to its starting level and position even when an assertion fails.
            player.teleportTo(home, at.x, at.y, at.z, Set.of(), 0.0F, 0.0F, false);
        }
    }

    @Test
    void respawnResendsOreChoiceAndAltarProgressAndFinishedErrandsReachTheClient()
    {
        // Another player's key unlocks the world's altars.
        final BlockPos pos = TestGame.area();
        final ServerPlayer keeper = TestGame.player(pos.south(3));
        // The keeper is a separate server player; its key used on this frigid altar unlocks altar
        // progress for the world, which the client player never touched.
        keeper.level().setBlock(pos, GeoDecorContent.block(GeoDecorKind.FRIGID_ALTAR).defaultBlockState(), Block.UPDATE_ALL);
        BlockUse.useOn(keeper, pos, new ItemStack(MaterialContent.items().get("frigid_altar_key").get()));
        final ServerPlayer dead = ClientPlay.player(pos.east(8));
        // Both client copies are cleared before the death, so the asserts after the respawn prove
        // the respawn resent them.
        AltarProgressPayload.resetClient();
        OreChoicePayload.resetClient();
        dead.kill(dead.level());
        Minecraft.getInstance().player.respawn();
        assertTrue(AltarProgressPayload.unlocked(Minecraft.getInstance().level));
        // Compared with the tier the server holds, not the value the client had before.
        assertEquals(WorldProgressData.get(keeper.level()).oreTier1(), OreChoicePayload.tier1(Minecraft.getInstance().level));
        // The client's player is the respawned one, at the spawn.
        final ServerPlayer player = clientPlayer();
        // One client tick lets the client apply the respawn position before it is compared with
        // the server's.
        ClientPlay.tick(1);
        assertEquals(player.position(), Minecraft.getInstance().player.position());
        // Clears the unlock this test produced from the client's altar state.
        AltarProgressPayload.resetClient();

        final AdvancementHolder concierge = player.level().getServer().getAdvancements()
                .get(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "blasphemy_4"));
        // Before the advancement is complete, the concierge errand marker is pending.
        assertTrue(ErrandMarkerPayload.pending(ErrandMarkerPayload.CONCIERGE));
        try
        {
            // Granting every criterion completes the advancement; the marker then stops pending
            // for the concierge and starts pending for Laut.
            concierge.value().criteria().forEach(criterion -> player.getAdvancements().award(concierge, criterion));
            assertFalse(ErrandMarkerPayload.pending(ErrandMarkerPayload.CONCIERGE));
            assertTrue(ErrandMarkerPayload.pending(ErrandMarkerPayload.LAUT));
        }
        finally
        {
            // Revoking every criterion undoes the completion, and the last assert shows the
            // concierge marker pending again.
            concierge.value().criteria().forEach(criterion -> player.getAdvancements().revoke(concierge, criterion));
        }
        assertTrue(ErrandMarkerPayload.pending(ErrandMarkerPayload.CONCIERGE));
    }
}
