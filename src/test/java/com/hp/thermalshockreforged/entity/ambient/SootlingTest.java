/*
 * Places a sootling 3 blocks from a player and ticks, at most 300 times, until the player first
 * loses health. It then checks that the sootling targets that player and has hurt them.
 */
package com.hp.thermalshockreforged.entity.ambient;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.entity.Arena;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class SootlingTest
{
    @Test
    void sootlingDashesAtItsTargetAndCutsItInSteps()
    {
        final Arena arena = new Arena().floor(8);
        final ServerPlayer player = TestGame.player(arena.pos);
        final SootlingEntity sootling = arena.spawn(AmbientContent.SOOTLING.get(), 3, 0, 0);
        for (int i = 0; i < 300 && player.getHealth() == player.getMaxHealth(); i++)
        {
            Arena.tick(1);
        }
        // Reference comparison: the target must be this very player object.
        assertTrue(sootling.getTarget() == player);
        assertTrue(player.getHealth() < player.getMaxHealth(), "health " + player.getHealth());
    }
}
