/*
 * The bites helper spawns a mob three blocks from the player and waits up to 200 ticks for the
 * first damage. It then checks that the mob targets the player and that health fell by exactly the
 * given bite damage. The second test makes a starrite hostile to a moonoid and checks that 100
 * ticks of pursuit leave the moonoid unharmed.
 */
package com.hp.thermalshockreforged.entity.moonoid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.entity.Arena;
import com.hp.thermalshockreforged.entity.starrite.StarriteEntity;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

class LunarFaunaTest
{
    private static void bites(final Supplier<? extends EntityType<? extends Mob>> type, final float damage)
    {
        final Arena arena = new Arena().floor(8);
        final ServerPlayer player = TestGame.player(arena.pos);
        final Mob mob = arena.spawn(type.get(), 3, 0, 0);
        for (int i = 0; i < 200 && player.getHealth() == player.getMaxHealth(); i++)
        {
            Arena.tick(1);
        }
        assertEquals(player, mob.getTarget());
        // A tolerance of 1.0E-4 means exactly one bite must have landed: 20 minus 2 is 18 for a
        // moonoid, 20 minus 3 is 17 for a starrite.
        assertEquals(player.getMaxHealth() - damage, player.getHealth(), 1.0E-4F);
    }

    @Test
    void moonoidAndStarriteBiteThePlayerTheySee()
    {
        bites(LunarFaunaContent.MOONOID, 2.0F);
        bites(LunarFaunaContent.STARRITE, 3.0F);
    }

    @Test
    void starritesNeverHurtMoonoids()
    {
        final Arena arena = new Arena().floor(8);
        final ServerPlayer player = TestGame.player(arena.pos);
        final MoonoidEntity moonoid = arena.spawn(LunarFaunaContent.MOONOID.get(), 1, 0, 0);
        final StarriteEntity starrite = arena.spawn(LunarFaunaContent.STARRITE.get(), 2, 0, 0);
        // A tick on (a mob takes no revenge for a hurt on its first tick), a moonoid's bite provokes
        // the starrite, which then goes for the moonoid on its own.
        Arena.tick(1);
        // The hurt names the moonoid as its attacker, so the starrite takes it as its target.
        starrite.hurtServer(arena.level, arena.level.damageSources().mobAttack(moonoid), 1.0F);
        Arena.tick(100);
        assertEquals(moonoid, starrite.getTarget());
        // After 100 ticks it still targets the moonoid, and the moonoid is still at full health.
        assertEquals(moonoid.getMaxHealth(), moonoid.getHealth());
        player.attack(moonoid);
        // A player's hit does hurt the moonoid, so it is not simply immune to damage.
        assertTrue(moonoid.getHealth() < moonoid.getMaxHealth());
    }
}
