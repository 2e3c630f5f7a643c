/*
 * Spawns a sopel five blocks from a player and watches the player's velocity to catch its shove,
 * checking its size, its single-axis direction and that it does no damage. The velocity is then
 * cleared and the gap to the next shove measured.
 */
package com.hp.thermalshockreforged.entity.sopel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.entity.Arena;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class SopelTest
{
    /**
     * Horizontal speed; stays zero until a shove lands.
     */
    private static double shove(final ServerPlayer player)
    {
        return player.getDeltaMovement().horizontalDistance();
    }

    @Test
    void sopelBlowShovesThePlayerAlongAnAxisOnceEveryFortyTicks()
    {
        final Arena arena = new Arena().floor(10);
        final ServerPlayer player = TestGame.player(arena.pos);
        arena.spawn(SopelEntityContent.SOPEL.get(), 5, 0, 0);
        Arena.tickUntil(100, () -> shove(player) > 0.0);
        final Vec3 shove = player.getDeltaMovement();
        assertEquals(2.0, shove(player), 1.0E-6);
        // Length 2 and |x| + |z| = 2 only both hold when x or z is zero: e.g. (1.41, 1.41) has
        // length 2 but a sum of 2.83.
        assertEquals(2.0, Math.abs(shove.x) + Math.abs(shove.z), 1.0E-6);
        // The shove costs no health.
        assertEquals(player.getMaxHealth(), player.getHealth());

        // The blow 20 ticks later finds the cooldown running; the one at 40 shoves again.
        player.setDeltaMovement(Vec3.ZERO);
        assertEquals(40, Arena.tickUntil(100, () -> shove(player) > 0.0));
    }
}
