/*
 * Striking a dormant monolith three blocks away removes it and leaves one awake MonolithEntity.
 * The test waits up to 200 ticks for its first damage and checks that it targeted and killed the
 * player. With the player discarded, one tick turns it back into a single dormant monolith.
 */
package com.hp.thermalshockreforged.entity.monolith;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.entity.Arena;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class MonolithTest
{
    @Test
    void struckDormantMonolithAwakensCrushesThePlayerAndSleepsAgainWhenAlone()
    {
        final Arena arena = new Arena().floor(10);
        final ServerPlayer player = TestGame.player(arena.pos);
        final DormantMonolithEntity dormant = arena.spawn(MonolithContent.DORMANT.get(), 3, 0, 0);
        // The strike itself is rejected, yet the dormant entity is removed anyway.
        assertFalse(dormant.hurtServer(arena.level, dormant.damageSources().playerAttack(player), 1.0F));
        assertTrue(dormant.isRemoved());
        final AABB around = new AABB(arena.pos).inflate(10.0);
        final List<MonolithEntity> awake = arena.level.getEntitiesOfClass(MonolithEntity.class, around, e -> true);
        assertEquals(1, awake.size());
        final MonolithEntity monolith = awake.get(0);

        for (int i = 0; i < 200 && player.getHealth() == player.getMaxHealth(); i++)
        {
            Arena.tick(1);
        }
        // One strike of 14 attack damage times 1.5 is more than a bare player's 20 health.
        assertEquals(player, monolith.getTarget());
        assertTrue(player.isDeadOrDying());

        // Discarding the player leaves the monolith alone in the arena.
        player.discard();
        Arena.tick(1);
        assertTrue(monolith.isRemoved());
        assertEquals(1, arena.level.getEntitiesOfClass(DormantMonolithEntity.class, around, e -> true).size());
    }
}
