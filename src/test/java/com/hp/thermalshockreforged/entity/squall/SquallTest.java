/*
 * Checks the squall's surge and its reaction to light. Left alone, it strikes the player for 10
 * with itself as the damage source. Once a lamp beside it makes it lit, a 5-point hit costs it 10,
 * and after 100 ticks it has no cast and the player, 6 blocks away, is unhurt.
 */
package com.hp.thermalshockreforged.entity.squall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.Arena;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class SquallTest
{
    @Test
    void squallSurgesWhereThePlayerStands()
    {
        final Arena arena = new Arena().floor(16);
        final ServerPlayer player = TestGame.player(arena.pos);
        final SquallEntity squall = arena.spawn(SquallContent.SQUALL.get(), 14, 0, 0);
        // Ticks until the player first loses health, up to 200 ticks; if no strike comes, the
        // source check after the loop fails.
        for (int i = 0; i < 200 && player.getHealth() == player.getMaxHealth(); i++)
        {
            Arena.tick(1);
        }
        assertEquals(squall, player.getLastDamageSource().getEntity());
        // The surge strikes for the squall's attack damage of 10.
        assertEquals(player.getMaxHealth() - 10.0F, player.getHealth(), 1.0E-4F);
    }

    @Test
    void lightWeakensTheSquallAndBreaksItsCast()
    {
        final Arena arena = new Arena().floor(8);
        final ServerPlayer player = TestGame.player(arena.pos.offset(-6, 0, 0));
        final SquallEntity squall = arena.spawn(SquallContent.SQUALL.get(), 0, 0, 0);
        // In the dark the first 5-point hit lowers health by exactly 5.
        squall.hurtServer(arena.level, squall.damageSources().playerAttack(player), 5.0F);
        assertEquals(squall.getMaxHealth() - 5.0F, squall.getHealth(), 1.0E-3F);

        // The lamp goes one block east and one up of the squall, and a single tick is enough for
        // lit() to report it.
        arena.level.setBlockAndUpdate(arena.pos.offset(1, 1, 0), MaterialContent.blocks().get("helion_lamp_block").get().defaultBlockState());
        Arena.tick(1);
        assertTrue(squall.lit());
        // Clearing invulnerableTime lets the second hit land at once instead of being swallowed by
        // the hurt cooldown.
        squall.invulnerableTime = 0;
        squall.hurtServer(arena.level, squall.damageSources().playerAttack(player), 5.0F);
        // While lit, the same 5-point hit takes 10, putting health 15 below max.
        assertEquals(squall.getMaxHealth() - 15.0F, squall.getHealth(), 1.0E-3F);
        Arena.tick(100);
        assertEquals(SquallEntity.NONE, squall.cast());
        assertEquals(player.getMaxHealth(), player.getHealth());
    }
}
