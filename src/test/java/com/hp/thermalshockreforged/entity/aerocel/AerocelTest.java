/*
 * Spawns an aerocel 30 blocks above a small floor and checks that it ends up a further 5 blocks
 * up. It must stay aloft without gravity through 60 ticks, refuse fall damage and accept a
 * player's attack.
 */
package com.hp.thermalshockreforged.entity.aerocel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.entity.Arena;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class AerocelTest
{
    @Test
    void aerocelSpawnsFiveBlocksUpHoversAndShrugsOffFalls()
    {
        final Arena arena = new Arena().floor(2);
        final ServerPlayer player = TestGame.player(arena.pos);
        final AerocelEntity aerocel = arena.spawn(AerocelContent.AEROCEL.get(), 0, 30, 0);
        // Asked for at dy 30, the aerocel stands at 35 within 1e-6, which is the five-block lift
        // on spawning.
        assertEquals(arena.pos.getY() + 35, aerocel.getY(), 1.0E-6);

        Arena.tick(60);
        assertTrue(aerocel.isNoGravity());
        assertTrue(aerocel.getY() > arena.pos.getY() + 10, "it fell to " + aerocel.getY());
        assertFalse(aerocel.hurtServer(arena.level, aerocel.damageSources().fall(), 50.0F));
        assertTrue(aerocel.hurtServer(arena.level, aerocel.damageSources().playerAttack(player), 10.0F));
        // A 10-point player hit leaves its health below 120.
        assertTrue(aerocel.getHealth() < 120.0F);
    }
}
