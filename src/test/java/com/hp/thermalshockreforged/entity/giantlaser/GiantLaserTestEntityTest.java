/*
 * Spawns the giant laser in a floored arena with a player eight blocks away. It checks the laser's
 * hitbox size and that a player's blow leaves its health unchanged. It then checks that a
 * mob-sourced hit kills it and that the body is removed on exactly the twentieth tick after death.
 */
package com.hp.thermalshockreforged.entity.giantlaser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.entity.Arena;
import com.hp.thermalshockreforged.entity.ecosystem.EcosystemContent;
import com.hp.thermalshockreforged.entity.ecosystem.RaincatcherEntity;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class GiantLaserTestEntityTest
{
    @Test
    void giantLaserStandsThreeTimesItsSizeShrugsOffPlayersAndFallsToMobs()
    {
        final Arena arena = new Arena().floor(12);
        final ServerPlayer player = TestGame.player(arena.pos.offset(-8, 0, 0));
        final GiantLaserTestEntity laser = arena.spawn(GiantLaserTestContent.GIANT_LASER.get(), 0, 0, 0);
        // The hitbox is read only after the spawned laser has ticked once.
        Arena.tick(1);
        assertEquals(9.0F, laser.getBbWidth(), 1.0E-4F);
        assertEquals(30.0F, laser.getBbHeight(), 1.0E-4F);

        player.attack(laser);
        // The health stays at 999 after the player's attack, so a blow from a player must change
        // nothing.
        assertEquals(999.0F, laser.getHealth());
        final RaincatcherEntity mob = arena.spawn(EcosystemContent.RAINCATCHER.get(), 6, 0, 0);
        // The damage source is a mob attack credited to the raincatcher spawned six blocks off,
        // and 1000 is enough to take the 999 health to zero.
        laser.hurtServer(arena.level, laser.damageSources().mobAttack(mob), 1000.0F);
        assertTrue(laser.isDeadOrDying());
        // The body still exists 19 ticks after the fatal hit, and the 20th tick removes it, which
        // pins the death delay to exactly 20 ticks.
        Arena.tick(19);
        assertFalse(laser.isRemoved());
        Arena.tick(1);
        assertTrue(laser.isRemoved());
    }
}
