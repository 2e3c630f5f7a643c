/*
 * Checks in one arena that orb damage depends on the player's motion, then that an orb's lifetime
 * ends on an exact tick. Three players stand six blocks apart along z, each beside its own orb, so
 * a single tick settles all three damage cases at once.
 */
package com.hp.thermalshockreforged.entity.orb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.entity.Arena;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class OrbTest
{
    @Test
    void stopperOrbHitsMovingPlayersAndMoverOrbHitsStillOnes()
    {
        final Arena arena = new Arena().floor(16);
        final ServerPlayer stillBesideStopper = TestGame.player(arena.pos);
        final ServerPlayer stillBesideMover = TestGame.player(arena.pos.offset(0, 0, 6));
        final ServerPlayer movingBesideStopper = TestGame.player(arena.pos.offset(0, 0, -6));
        final StopperOrbEntity stopper = arena.spawn(OrbContent.STOPPER_ORB.get(), 0, 0, 0);
        arena.spawn(OrbContent.MOVER_ORB.get(), 0, 0, 6);
        arena.spawn(OrbContent.STOPPER_ORB.get(), 0, 0, -6);
        // Only this player is given velocity, which makes it the moving case; the other two stay
        // still.
        movingBesideStopper.setDeltaMovement(0.3, 0.0, 0.0);
        Arena.tick(1);
        // One tick later the still player beside the stopper keeps all 20 health, while the other
        // two lose 5 each.
        assertEquals(20.0F, stillBesideStopper.getHealth());
        assertEquals(15.0F, stillBesideMover.getHealth());
        assertEquals(15.0F, movingBesideStopper.getHealth());

        // Each orb drifts along its facing and is gone after 100 ticks.
        Arena.tick(98);
        // Counting the first tick, 99 ticks have passed and the stopper is still alive; the next
        // tick removes it.
        assertTrue(stopper.isAlive());
        Arena.tick(1);
        assertTrue(stopper.isRemoved());
    }
}
