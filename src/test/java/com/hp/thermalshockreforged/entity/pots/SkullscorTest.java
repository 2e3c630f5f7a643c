/*
 * Checks a skullscor's target order: while the player is in creative mode it goes for a gardenling
 * four blocks away, and once the player is switched to survival it turns on the player and bites.
 * Each phase ticks one at a time under a cap and ends early once the awaited change shows.
 */
package com.hp.thermalshockreforged.entity.pots;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.entity.Arena;
import com.hp.thermalshockreforged.entity.gardenling.GardenlingContent;
import com.hp.thermalshockreforged.entity.gardenling.GardenlingEntity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

class SkullscorTest
{
    @Test
    void skullscorHuntsGardenlingsAndBitesPlayers()
    {
        final Arena arena = new Arena().floor(10);
        final ServerPlayer player = TestGame.player(arena.pos.offset(-8, 0, 0));
        // Creative mode keeps the player out of the fight, so the gardenling is the only prey in
        // the first phase.
        player.setGameMode(GameType.CREATIVE);
        final GardenlingEntity gardenling = arena.spawn(GardenlingContent.GARDENLING.get(), 4, 0, 0);
        final SkullscorEntity skullscor = arena.spawn(PotContent.SKULLSCOR.get(), 0, 0, 0);
        // Capped at 200 ticks; stops as soon as the gardenling is no longer alive.
        for (int i = 0; i < 200 && gardenling.isAlive(); i++)
        {
            Arena.tick(1);
        }
        assertTrue(gardenling.isDeadOrDying());

        player.setGameMode(GameType.SURVIVAL);
        // Waits up to 300 ticks and stops at the first damage, so the check below sees a single
        // bite.
        for (int i = 0; i < 300 && player.getHealth() == player.getMaxHealth(); i++)
        {
            Arena.tick(1);
        }
        assertEquals(player, skullscor.getTarget());
        // One bite takes exactly 2 health, e.g. 20 down to 18.
        assertEquals(player.getMaxHealth() - 2.0F, player.getHealth(), 1.0E-4F);
    }
}
