/*
 * Drives the TSredeem command for a player named tour_guest. The guest gets one world tour trophy
 * and a congratulations message, and a repeat gives none. Another player gets nothing. After the
 * guest dies and respawns, the new player object still can't redeem again.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.BlockUse;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/**
 * /TSredeem gives the world tour trophy once to a tour guest, and a respawned guest keeps
 * the claim.
 */
class WorldTourRedemptionTest
{
    /**
     * Runs TSredeem as the player, expecting a result of 0 whether the trophy is granted or
     * refused.
     */
    private static void redeem(final ServerPlayer player)
    {
        final MinecraftServer server = player.level().getServer();
        assertEquals(0, server.getCommands().performPrefixedCommand(player.createCommandSourceStackForNameResolution(player.level()), "/TSredeem"));
    }

    private static int trophies(final ServerPlayer player)
    {
        // How many world tour trophies the player carries, as counted by BlockUse.carried.
        return BlockUse.carried(player, GeoDecorContent.item(GeoDecorKind.WORLD_TOUR_TROPHY));
    }

    @Test
    void tourGuestRedeemsOneTrophyWhichOthersAndRespawnsCannot()
    {
        final BlockPos pos = TestGame.area();
        final MinecraftServer server = TestGame.server().server();
        // The UUID is built from the name's bytes, so the guest has the same UUID on every run.
        final ServerPlayer guest = server.getPlayerList().joinPlayer(UUID.nameUUIDFromBytes("tour_guest".getBytes()), "tour_guest");
        guest.snapTo(pos.getX(), pos.getY(), pos.getZ(), 0, 0);
        redeem(guest);
        assertEquals(1, trophies(guest));
        assertTrue(guest.getReceivedMessages().contains(Component.translatable("message.thermal_shock_reforged.world_tour.congratulations")));
        // A second redemption leaves the count at one.
        redeem(guest);
        assertEquals(1, trophies(guest));

        // Another player at the same spot gets no trophy.
        final ServerPlayer other = TestGame.player(pos);
        redeem(other);
        assertEquals(0, trophies(other));

        // The guest dies and asks to respawn, as its client would.
        guest.kill(guest.level());
        // The respawn yields a new ServerPlayer, so it is fetched again by UUID.
        guest.connection.performRespawn();
        final ServerPlayer respawned = server.getPlayerList().getPlayer(guest.getUUID());
        // Full health shows a real respawn took place before the last redemption.
        assertEquals(respawned.getMaxHealth(), respawned.getHealth());
        redeem(respawned);
        assertEquals(0, trophies(respawned));
    }
}
