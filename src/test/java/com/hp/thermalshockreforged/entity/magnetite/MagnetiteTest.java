/*
 * A magnetite six blocks from the player is ticked for up to 1200 ticks until it hurts the player.
 * The test then checks that it targets the player and that the damage came from a magnetite
 * bullet.
 */
package com.hp.thermalshockreforged.entity.magnetite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.entity.Arena;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class MagnetiteTest
{
    @Test
    void magnetiteShootsAPlayerAtRange()
    {
        final Arena arena = new Arena().floor(12);
        final ServerPlayer player = TestGame.player(arena.pos);
        final MagnetiteEntity magnetite = arena.spawn(MagnetiteContent.MAGNETITE.get(), 6, 0, 0);
        // Near misses may only poison the player; the loop waits for a hit.
        for (int i = 0; i < 1200 && player.getLastHurtByMob() != magnetite; i++)
        {
            Arena.tick(1);
        }
        assertEquals(player, magnetite.getTarget());
        assertInstanceOf(MagnetiteBulletEntity.class, player.getLastDamageSource().getDirectEntity());
    }
}
